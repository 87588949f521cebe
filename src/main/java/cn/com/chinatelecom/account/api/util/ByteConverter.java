/*
 * Turns a text into bytes, reading even-length text made only of hex digits as hex pairs and
 * anything else as UTF-8.
 */
package cn.com.chinatelecom.account.api.util;

import java.nio.charset.Charset;

public class ByteConverter {
    /**
     * Hex text becomes its bytes; any other text its UTF-8 bytes.
     */
    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        // Both tests are needed: "0a1" has odd length and falls to UTF-8, while "0aff" gives two
        // bytes, 0x0a and 0xff.
        if (text.length() % 2 == 0 && text.matches("[0-9a-fA-F]*")) {
            byte[] out = new byte[text.length() / 2];
            for (int i = 0; i < out.length; i++) {
                // The cast wraps values above 127, so "ff" is stored as -1.
                out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            return out;
        }
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
