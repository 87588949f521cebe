package com.dortefen.financia.cheetahextension.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for EditText.
 */
public final class EdittextFilter {

    private EdittextFilter() {
    }

    /**
     * Drops emoji (and other characters outside the Basic Multilingual Plane, plus the symbol
     * blocks emoji come from) from typed or pasted text; the rest is kept.
     */
    public static class EmojiFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(cp);
                }
                i += len;
            }
            // null keeps the input unchanged
            return kept;
        }

        private static boolean isEmoji(int cp) {
            return cp > 0xFFFF
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
        }
    }
}
