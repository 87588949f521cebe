package com.dortefen.jr.push.mqtt.lib.mqttv3;

/**
 * Token of a published message, passed to MqttCallback.deliveryComplete.
 */
public interface IMqttDeliveryToken extends IMqttToken {
}
