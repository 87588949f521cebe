package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * Completion of an asynchronous MQTT action (connect, disconnect, subscribe, unsubscribe).
 */
public interface IMqttActionListener {
    void onSuccess(IMqttToken asyncActionToken);

    void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
