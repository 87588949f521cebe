/*
 * Keeps SDK code on its own MQTT exception type while carrying Paho's reason codes and causes
 * through unchanged.
 */
package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * The SDK's MQTT error; reason codes are Paho's (for example 32002, write timeout).
 */
public class MqttException extends org.eclipse.paho.client.mqttv3.MqttException {
    public MqttException(int reasonCode) {
        super(reasonCode);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }

    public MqttException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }

    /**
     * Hands back the argument itself when it already is the SDK type; otherwise builds one from
     * its reason code and cause.
     */
    public static MqttException from(org.eclipse.paho.client.mqttv3.MqttException e) {
        return e instanceof MqttException ? (MqttException) e : new MqttException(e.getReasonCode(), e.getCause());
    }
}
