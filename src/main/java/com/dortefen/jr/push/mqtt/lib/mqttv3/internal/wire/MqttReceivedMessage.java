package com.dortefen.jr.push.mqtt.lib.mqttv3.internal.wire;

import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttMessage;

/**
 * A message as read off the wire, known only by its packet id.
 */
public class MqttReceivedMessage extends MqttMessage {
    public MqttReceivedMessage(byte[] payload, int messageId) {
        super(payload);
        setId(messageId);
    }

    public int getMessageId() {
        return getId();
    }
}
