/*
 * Creates one Paho MqttAsyncClient per connect call and translates between the SDK's MQTT types
 * and Paho's. connect builds the client from a ConnectCommand, records that command as the current
 * one and starts the asynchronous connect; sub, unSub and disConnect then act on the recorded
 * client, and the outcomes reach the caller's listener through wrap. Connection loss, arrivals and
 * delivery reports go to the one listener from registerMessageListener, which the Paho callback
 * reads on each event, so it may be set before or after connect. setContext must run before a TLS
 * connect, which opens its keystore through the stored context.
 */
package com.dortefen.jr.push.mqtt.cmd;

import android.content.Context;

import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttActionListener;
import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttDeliveryToken;
import com.dortefen.jr.push.mqtt.lib.mqttv3.IMqttToken;
import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttCallback;
import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttException;
import com.dortefen.jr.push.mqtt.lib.service.ParcelableMqttMessage;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the SDK's MQTT commands on the Eclipse Paho client and hands its events to the one
 * registered MqttCallback. Received messages are passed on as ParcelableMqttMessage.
 */
public class MqttManager {
    /**
     * Application context, used only by sslContext to open the keystore resource; it stays null
     * until setContext.
     */
    public static Context sAppContext;
    private static final MqttManager INSTANCE = new MqttManager();
    /**
     * Counts arrivals for the manager's whole life, across reconnects; each message's id is the
     * next count as text, so the first is "1".
     */
    private final AtomicLong received = new AtomicLong();
    private MqttCallback callback;
    /**
     * The last command passed to connect, whose client field is the current client; disConnect
     * does not clear it.
     */
    private ConnectCommand connect;

    public static MqttManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public void registerMessageListener(MqttCallback callback) {
        this.callback = callback;
    }

    public ConnectCommand getConnect() {
        return connect;
    }

    /**
     * True only when a client was created and Paho reports it connected; a connect still in
     * progress counts as false.
     */
    public boolean isConneect() {
        return connect != null && connect.client != null && connect.client.isConnected();
    }

    public void connect(ConnectCommand command, IMqttActionListener listener) throws MqttException {
        try {
            // A replaced client that is no longer connected is closed to free it; errors from
            // close are ignored so they cannot stop the new connection.
            if (connect != null && connect.client != null && !connect.client.isConnected()) {
                try {
                    connect.client.close();
                } catch (Exception ignored) {
                }
            }
            String uri = (command.isSsl() ? "ssl://" : "tcp://") + command.server + ":" + command.port;
            // MemoryPersistence keeps in-flight QoS state only in memory, so it is lost with the
            // process.
            MqttAsyncClient client = new MqttAsyncClient(uri, command.clientId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            // A null user name or password leaves that field unset in the options.
            if (command.userName != null) {
                options.setUserName(command.userName);
            }
            if (command.password != null) {
                options.setPassword(command.password.toCharArray());
            }
            options.setKeepAliveInterval(command.keepAlive);
            options.setConnectionTimeout(command.timeout);
            options.setCleanSession(command.cleanSession);
            if (command.isSsl()) {
                options.setSocketFactory(sslContext(command).getSocketFactory());
            }
            client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    if (callback != null) {
                        // Paho exceptions are turned into the SDK's MqttException so the listener
                        // sees one type; other causes pass unchanged.
                        callback.connectionLost(cause instanceof org.eclipse.paho.client.mqttv3.MqttException
                                ? MqttException.from((org.eclipse.paho.client.mqttv3.MqttException) cause) : cause);
                    }
                }

                @Override
                public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                    if (callback != null) {
                        callback.messageArrived(topic, new ParcelableMqttMessage(
                                String.valueOf(received.incrementAndGet()), message));
                    }
                }

                @Override
                public void deliveryComplete(final org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                    if (callback != null) {
                        callback.deliveryComplete(new DeliveryToken(token));
                    }
                }
            });
            // Recorded before the connect call, so isConneect and the callbacks refer to this
            // client while it connects, and the manager keeps it even if the attempt fails.
            command.client = client;
            connect = command;
            client.connect(options, null, wrap(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // Paho's exception keeps its reason code through from; any other failure, such as a
            // keystore that will not load, is wrapped.
            throw MqttException.from(e);
        } catch (Exception e) {
            throw new MqttException(e);
        }
    }

    public void disConnect(DisconnectCommand command, IMqttActionListener listener) throws MqttException {
        // Needs only that a client was created, not a live connection; afterwards the command and
        // client stay recorded and isConneect turns false.
        if (connect == null || connect.client == null) {
            throw new MqttException(org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        try {
            // quiesceTimeout gives in-flight work that many milliseconds before the connection
            // closes.
            connect.client.disconnect(command.quiesceTimeout, null, wrap(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw MqttException.from(e);
        }
    }

    public void sub(SubCommand command, IMqttActionListener listener) throws MqttException {
        try {
            client().subscribe(command.topic, command.qos, null, wrap(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw MqttException.from(e);
        }
    }

    public void unSub(UnsubCommand command, IMqttActionListener listener) throws MqttException {
        try {
            client().unsubscribe(command.topic, null, wrap(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw MqttException.from(e);
        }
    }

    private org.eclipse.paho.client.mqttv3.IMqttAsyncClient client() throws MqttException {
        // sub and unSub need a live connection; otherwise they fail with Paho's
        // client-not-connected reason code.
        if (!isConneect()) {
            throw new MqttException(org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return connect.client;
    }

    private SSLContext sslContext(ConnectCommand command) throws Exception {
        // The raw resource must be a PKCS12 keystore that opens with the command's password; its
        // certificates become the only trust anchors for this connection.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        InputStream in = sAppContext.getResources().openRawResource(command.sslKeystoreRes);
        try {
            trusted.load(in, command.sslKeystorePassword.toCharArray());
        } finally {
            in.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered; a null random source means the
        // default one.
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /**
     * With a null listener the wrapper drops both outcomes, so callers may pass null.
     */
    private static org.eclipse.paho.client.mqttv3.IMqttActionListener wrap(final IMqttActionListener listener) {
        return new org.eclipse.paho.client.mqttv3.IMqttActionListener() {
            @Override
            public void onSuccess(org.eclipse.paho.client.mqttv3.IMqttToken token) {
                if (listener != null) {
                    listener.onSuccess(new Token(token));
                }
            }

            @Override
            public void onFailure(org.eclipse.paho.client.mqttv3.IMqttToken token, Throwable exception) {
                if (listener != null) {
                    listener.onFailure(new Token(token), exception);
                }
            }
        };
    }

    private static class Token implements IMqttToken {
        final org.eclipse.paho.client.mqttv3.IMqttToken token;

        Token(org.eclipse.paho.client.mqttv3.IMqttToken token) {
            this.token = token;
        }

        @Override
        public String[] getTopics() {
            // A null wrapped token reads as no topics and message id 0.
            return token == null ? null : token.getTopics();
        }

        @Override
        public int getMessageId() {
            return token == null ? 0 : token.getMessageId();
        }

        @Override
        public String toString() {
            return String.valueOf(token);
        }
    }

    /**
     * Adds only the delivery-token type to Token, for deliveryComplete.
     */
    private static class DeliveryToken extends Token implements IMqttDeliveryToken {
        DeliveryToken(org.eclipse.paho.client.mqttv3.IMqttToken token) {
            super(token);
        }
    }
}
