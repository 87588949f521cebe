/*
 * Reads a text file from the app's assets into a single string.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the reader, and with it the asset stream, even when a read
            // fails.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // readLine strips line breaks and nothing is put back, so the lines are joined
                    // with no separator.
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On a missing asset or a read error, the stack trace is printed and whatever text was
            // read so far is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


}
