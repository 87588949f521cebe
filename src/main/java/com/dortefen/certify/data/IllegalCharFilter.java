/*
 * Input filter and watcher for a text field that strips every character listed in SPACE_CHARS from
 * typed or pasted input and keeps the latest text, which is valid at 5 to 25 characters inclusive.
 */
package com.dortefen.certify.data;

import android.text.Editable;
import android.text.Spanned;

import java.util.Arrays;

public class IllegalCharFilter implements InputFilterWatcher {

    private String text;

    public IllegalCharFilter() {
        // binarySearch in filter needs a sorted array, and this sorts the array in place each time
        // a filter is constructed.
        Arrays.sort(SPACE_CHARS);
    }

    @Override
    public void afterTextChanged(Editable s) {
        text = s.toString();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean isValid() {
        return text != null && text.length() >= 5 && text.length() <= 25;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        StringBuilder buffer = new StringBuilder();
        // Returning a buffer, even one with every character kept, makes the framework use it in
        // place of source.
        for (int i = start; i < end; i++) {
            char tempChar = source.charAt(i);
            if (Arrays.binarySearch(SPACE_CHARS, tempChar) < 0) {
                buffer.append(tempChar);
            }
        }

        return buffer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
