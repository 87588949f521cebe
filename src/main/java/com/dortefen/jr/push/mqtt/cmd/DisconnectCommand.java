package com.dortefen.jr.push.mqtt.cmd;

/**
 * Disconnect settings: how long in-flight work may finish, in milliseconds.
 */
public class DisconnectCommand {
    long quiesceTimeout = 30000L;

    public DisconnectCommand setQuiesceTimeout(long quiesceTimeout) {
        this.quiesceTimeout = quiesceTimeout;
        return this;
    }
}
