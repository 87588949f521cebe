/*
 * Holds MQTT connection settings as a chainable builder. MqttManager.connect reads the
 * package-private fields directly and stores the client it creates back into the command.
 */
package com.dortefen.jr.push.mqtt.cmd;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

/**
 * Connection settings for MqttManager.connect; with setSsl the connection uses TLS and trusts the
 * certificates of the keystore in the given raw resource.
 */
public class ConnectCommand {
    String clientId;
    String server;
    /**
     * The plain MQTT port; setSsl leaves it as it is, so a TLS connection needs setPort too.
     */
    int port = 1883;
    String userName;
    String password;
    /**
     * Seconds between keep-alive pings; timeout is the seconds allowed for the connection.
     */
    int keepAlive = 60;
    int timeout = 30;
    /**
     * True asks the broker to drop the earlier session state, such as subscriptions, on connect.
     */
    boolean cleanSession = true;
    /**
     * Zero means no TLS, and isSsl relies on that; it is an Android raw resource id, and such ids
     * are never 0.
     */
    int sslKeystoreRes;
    String sslKeystorePassword;
    /**
     * Set by MqttManager.connect before the connect attempt starts.
     */
    IMqttAsyncClient client;

    public ConnectCommand setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ConnectCommand setServer(String server) {
        this.server = server;
        return this;
    }

    public ConnectCommand setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectCommand setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return this;
    }

    public ConnectCommand setKeepAlive(int seconds) {
        this.keepAlive = seconds;
        return this;
    }

    public ConnectCommand setTimeout(int seconds) {
        this.timeout = seconds;
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    public ConnectCommand setSsl(int keystoreRawRes, String keystorePassword) {
        this.sslKeystoreRes = keystoreRawRes;
        this.sslKeystorePassword = keystorePassword;
        return this;
    }

    public boolean isSsl() {
        return sslKeystoreRes != 0;
    }

    /**
     * The client this command connected, or null before connect.
     */
    public IMqttAsyncClient getClient() {
        return client;
    }
}
