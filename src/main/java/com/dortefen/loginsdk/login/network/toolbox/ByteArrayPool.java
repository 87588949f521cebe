/*
 * Byte arrays shared with PoolingByteArrayOutputStream. getBuf hands out the first kept buffer at
 * least as long as asked, or else a new one. returnBuf keeps buffers while their total length
 * stays within sizeLimit.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps returned byte buffers for reuse, up to a total size in bytes.
 */
public class ByteArrayPool {
    private final List<byte[]> buffers = new ArrayList<byte[]>();
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buf = buffers.get(i);
            // First fit, not best fit: a kept 4096-byte buffer can answer a request for 10 bytes.
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffers.remove(i);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
        // Evicts from the front, the longest-kept buffers, until the total fits again.
        while (currentSize > sizeLimit) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
