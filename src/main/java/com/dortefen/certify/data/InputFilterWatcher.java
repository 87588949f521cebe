/*
 * Joins Android's InputFilter and TextWatcher with methods that return the current text and report
 * whether it is valid.
 */
package com.dortefen.certify.data;

import android.text.InputFilter;
import android.text.TextWatcher;

public interface InputFilterWatcher extends InputFilter, TextWatcher {
    char [] SPACE_CHARS = { ' '};
    String getText();
    boolean isValid();
}
