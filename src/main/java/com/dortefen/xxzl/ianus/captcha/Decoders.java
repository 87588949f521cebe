package com.dortefen.xxzl.ianus.captcha;

/**
 * Holder of the byte decoder type the decoders in this package implement.
 */
public class Decoders {
    public interface ByteDecoder {
        byte[] decode(byte[] bytes);
    }
}
