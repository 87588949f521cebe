/*
 * Carries a received MQTT message across a Parcel together with a string id assigned by the
 * service. The constructor copies payload, packet id, qos and retained flag from any Paho message.
 * The CREATOR rebuilds a plain Paho message from the parcel and passes it back through that same
 * constructor, so both paths end in one place.
 */
package com.dortefen.jr.push.mqtt.lib.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.jr.push.mqtt.lib.mqttv3.MqttMessage;

/**
 * A received message carried from the MQTT service to the SDK, with the id the service gave it.
 */
public class ParcelableMqttMessage extends MqttMessage implements Parcelable {
    private final String messageId;

    public ParcelableMqttMessage(String messageId, org.eclipse.paho.client.mqttv3.MqttMessage original) {
        super(original.getPayload());
        this.messageId = messageId;
        setId(original.getId());
        setQos(original.getQos());
        setRetained(original.isRetained());
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (id string, packet id, qos, retained as 1 or 0, payload) must match the
        // read order in createFromParcel exactly; adding a field means changing both.
        out.writeString(messageId);
        out.writeInt(getId());
        out.writeInt(getQos());
        out.writeInt(isRetained() ? 1 : 0);
        out.writeByteArray(getPayload());
    }

    public static final Creator<ParcelableMqttMessage> CREATOR = new Creator<ParcelableMqttMessage>() {
        @Override
        public ParcelableMqttMessage createFromParcel(Parcel in) {
            String id = in.readString();
            org.eclipse.paho.client.mqttv3.MqttMessage m = new org.eclipse.paho.client.mqttv3.MqttMessage();
            m.setId(in.readInt());
            m.setQos(in.readInt());
            // Any value other than 1 reads back as not retained.
            m.setRetained(in.readInt() == 1);
            m.setPayload(in.createByteArray());
            return new ParcelableMqttMessage(id, m);
        }

        @Override
        public ParcelableMqttMessage[] newArray(int size) {
            return new ParcelableMqttMessage[size];
        }
    };
}
