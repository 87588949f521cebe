package com.dortefen.financia.idcardlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Settings of the ID card capture kept in shared preferences: the side to capture next
 * (1 portrait side, 2 emblem side) and the device id sent with licence requests.
 */
public class Configuration {
    private static final String PREFS = "idcardlib";
    private static final String KEY_CARD_TYPE = "card_type";
    private static final String KEY_UUID = "uuid";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setCardType(Context context, int cardType) {
        prefs(context).edit().putInt(KEY_CARD_TYPE, cardType).apply();
    }

    public static int getCardType(Context context) {
        return prefs(context).getInt(KEY_CARD_TYPE, 1);
    }

    /** A random id made once and kept, so every licence request names the same device. */
    public static String getUUID(Context context) {
        String uuid = prefs(context).getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
