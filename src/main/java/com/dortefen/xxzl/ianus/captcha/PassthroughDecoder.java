/*
 * Returns the same input array unchanged, so the caller and the result share one array.
 */
package com.dortefen.xxzl.ianus.captcha;

/**
 * 占位解码器，不做解码，原样返回
 */
public class PassthroughDecoder implements Decoders.ByteDecoder {
    @Override
    public byte[] decode(byte[] bytes) {
        return bytes;
    }
}
