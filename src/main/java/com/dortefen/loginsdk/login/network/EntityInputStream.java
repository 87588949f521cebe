package com.dortefen.loginsdk.login.network;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A response body stream with its announced length (0 when the server gave none).
 */
public class EntityInputStream extends FilterInputStream {
    public final int length;

    public EntityInputStream(InputStream in, int length) {
        super(in);
        this.length = length < 0 ? 0 : length;
    }
}
