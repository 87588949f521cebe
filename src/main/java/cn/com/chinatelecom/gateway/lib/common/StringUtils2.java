package cn.com.chinatelecom.gateway.lib.common;

/**
 * Display length of a text: a character outside ASCII (for example Chinese) counts two.
 */
public class StringUtils2 {
    public static int measureLength(String text) {
        if (text == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }
}
