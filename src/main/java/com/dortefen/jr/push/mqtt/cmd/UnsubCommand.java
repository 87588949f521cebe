package com.dortefen.jr.push.mqtt.cmd;

/**
 * An unsubscription of one topic.
 */
public class UnsubCommand {
    String topic;

    public UnsubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
