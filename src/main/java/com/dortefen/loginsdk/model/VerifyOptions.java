/*
 * Holds an enabled flag, true by default, and a list of option strings that stays null until
 * setOptions assigns one.
 */
package com.dortefen.loginsdk.model;

import java.util.List;

public class VerifyOptions {
    private boolean enabled = true;

    private List<String> options;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
