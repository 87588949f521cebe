/*
 * Skips two prefix bytes plus bytes[1] header bytes, then adds each payload byte's own position to
 * it, wrapping within byte range.
 */
package com.dortefen.xxzl.ianus.captcha;

/**
 * 跳过头部后，每个字节加上其下标
 */
public class OffsetDecoder implements Decoders.ByteDecoder {


    @Override
    public byte[] decode(byte[] datas) {
        int index = datas[1];
        int len = datas.length - index - 2;
        int unzipIndex = index + 2;
        byte[] unzipBytes = new byte[len];
        for (int i = 0; i < unzipBytes.length; i++) {
            // For example, datas {0,0,7,7} decodes to {7,8}.
            unzipBytes[i] = (byte) (datas[unzipIndex + i] + i);
        }
        return unzipBytes;
    }
}
