package com.dortefen.jr.push.mqtt.cmd;

/**
 * A subscription: topic and quality of service.
 */
public class SubCommand {
    String topic;
    int qos = 1;

    public SubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public SubCommand setQos(int qos) {
        this.qos = qos;
        return this;
    }
}
