package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * Result of an MQTT action: the topics it concerned (the granted ones for a subscribe).
 */
public interface IMqttToken {
    String[] getTopics();

    int getMessageId();
}
