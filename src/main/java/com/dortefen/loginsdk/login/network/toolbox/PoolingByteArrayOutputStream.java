package com.dortefen.loginsdk.login.network.toolbox;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose initial buffer comes from a ByteArrayPool and goes back on close.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() {
        pool.returnBuf(buf);
        buf = new byte[0];
        count = 0;
    }
}
