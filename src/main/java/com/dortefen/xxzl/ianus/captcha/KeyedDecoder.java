/*
 * Strips a header whose length is given by bytes[1], after two prefix bytes, and then adds one key
 * byte to every remaining byte.
 */
package com.dortefen.xxzl.ianus.captcha;

/**
 * 固定偏移量
 */
public class KeyedDecoder implements Decoders.ByteDecoder{

    @Override
    public byte[] decode(byte[] bytes) {
        int index = bytes[1];
        // The key sits bytes[0] positions past the two prefix bytes.
        byte key = bytes[bytes[0] + 2];
        int len = bytes.length - index - 2;
        int unzipIndex = index + 2;
        byte[] unzipBytes = new byte[len];
        for (int i = 0; i < unzipBytes.length; i++) {
            unzipBytes[i] = (byte) (bytes[unzipIndex + i] + key);
        }
        return unzipBytes;
    }
}
