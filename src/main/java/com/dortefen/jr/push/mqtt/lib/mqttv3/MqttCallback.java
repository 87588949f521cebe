package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * Events of a connected client: loss of the connection, arrived messages, delivered messages.
 */
public interface MqttCallback {
    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;

    void deliveryComplete(IMqttDeliveryToken token);
}
