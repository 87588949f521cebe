package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * A message as the SDK sees it: Paho's message (payload, qos, id).
 */
public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {
    public MqttMessage() {
        super();
    }

    public MqttMessage(byte[] payload) {
        super(payload);
    }
}
