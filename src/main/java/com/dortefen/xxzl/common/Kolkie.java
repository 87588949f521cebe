package com.dortefen.xxzl.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry to the hybrid page container: newBuilder(...).workspace(name).args(query).build() gives the
 * Intent that opens the named workspace with its arguments (kolkie://workspace/NAME?ARGS, sent to
 * this app's own package).
 */
public class Kolkie {
    public static final String ACTION_OPEN = "com.dortefen.xxzl.kolkie.OPEN";

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String workspace = "";
        private String args = "";

        Builder(Context context) {
            this.context = context;
        }

        public Builder workspace(String workspace) {
            this.workspace = workspace == null ? "" : workspace;
            return this;
        }

        /** Arguments as a query string, for example "authType=1". */
        public Builder args(String args) {
            this.args = args == null ? "" : args;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(ACTION_OPEN, Uri.parse("kolkie://workspace/" + workspace + (args.isEmpty() ? "" : "?" + args)));
            intent.setPackage(context.getPackageName());
            intent.putExtra("workspace", workspace);
            intent.putExtra("args", args);
            return intent;
        }
    }
}
