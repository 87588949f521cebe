/*
 * Static checks and input helpers for login forms. They cover regex tests for digits, letters,
 * underscores, Chinese characters and a set of special symbols, tests for repeated or consecutive
 * characters, a phone-number check and mask, and an InputFilter that caps input by weighted
 * length. Each method is independent; the only shared state is the filter instance and its limit.
 */
package com.dortefen.loginsdk.activity;

import android.support.annotation.Keep;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class UserUtils {

    /**
     * 校验字符串是否包含非法字符
     */
    public static boolean hasIllegalCode(String s) {
        // matches() must cover the whole string, so the leading and trailing .* let one listed
        // symbol anywhere make the result true; a null argument throws from matcher().
        final String checkRule = ".*" /*排除所有特殊字符*/ +
                "[\\*\\|\\>\\<\\&\\||\\(\\)\\?\\'\\%\\=\\\\\\|\\/]" +
                ".*";
        return Pattern.compile(checkRule).matcher(s).matches();
    }

    /**
     * 限制输入长度：ASCII字符计1，其他字符计2，总长度不超过maxLen
     */
    public static InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Weighs the existing text with ASCII as 1 and other chars as 2, stopping once the
            // total passes maxLen, so count is at most 52.
            int dindex = 0;
            int count = 0;

            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            int sindex = 0;
            int scount = 0;
            // slen is the weight still free for the insertion. Example: dest weighs 48 with
            // nothing replaced, so slen = 2; source "中a" weighs 3, so the trim loop below keeps
            // "中" (2) and drops "a".
            int slen = maxLen - (count - (dend - dstart));

            while (scount <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    scount = scount + 1;
                } else {
                    scount = scount + 2;
                }
            }
            // Per the InputFilter contract, returning "" rejects the whole insertion and returning
            // null accepts source unchanged.
            if (slen <= 0) {
                return "";
            }
            if (slen >= scount) {
                return null;
            }

            // Keeps characters counted from start while their weight fits in slen.
            int end1 = start;
            int kept = 0;
            while (end1 < end) {
                int w = source.charAt(end1) < 128 ? 1 : 2;
                if (kept + w > slen) {
                    break;
                }
                kept += w;
                end1++;
            }
            return source.subSequence(start, end1);
        }
    };
    /**
     * This is a compile-time constant, so filter sees 50 even though the field is declared below
     * it.
     */
    private final static int maxLen = 50;

    public static boolean isMobileNum(String num) {
        // True only for exactly 11 digits starting with 1, e.g. "12345678901"; null or empty gives
        // false.
        return !TextUtils.isEmpty(num) && checkStringFormatNumber(num) && num.startsWith("1") && num.length() == 11;
    }

    /**
     * 判断字符是否是连续的：比如：123、654、abc、hjk、ABC、HJK
     */
    public static boolean checkStringContinuousChar(String str) {
        if (TextUtils.isEmpty(str) || str.length() == 1) {
            return false;
        } else {
            boolean isIncreasing = true;
            char[] chars = str.toCharArray();
            char previousChar = chars[0];
            // The sign of the first step fixes the direction: positive means ascending, while zero
            // or negative means descending. Every step must then be exactly +1 or -1 in that
            // direction, so "abc" and "654" give true and "135" and "aab" give false.
            int rate = chars[1] - previousChar;
            if (rate > 0) {
                isIncreasing = true;
            } else {
                isIncreasing = false;
            }

            for (int i = 1; i < chars.length; i++) {
                char currentChar = chars[i];
                int currentRate = currentChar - previousChar;
                if (currentRate == 1) {
                    if (!isIncreasing) {
                        return false;
                    }
                } else if (currentRate == -1) {
                    if (isIncreasing) {
                        return false;
                    }
                } else {
                    return false;
                }
                previousChar = currentChar;
            }
            return true;
        }
    }

    /**
     * 判断字符串是英文字母
     */
    public static boolean checkStringFormatLetter(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.matches("[a-zA-Z]+");
        }
    }

    /**
     * 判断字符串是下划线
     */
    public static boolean checkStringFormatUnderline(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            return str.matches("[_]+");
        }
    }

    /**
     * 判断字符串中的字符是不是都相同
     */
    public static boolean checkStringSameChar(String str) {
        // The comparison ignores case. lastChar == 0 means no character has been seen yet, so an empty
        // string gives true. Null throws.
        char[] chars = str.toLowerCase().toCharArray();
        char lastChar = 0;
        for (char c : chars) {
            if (c == lastChar || lastChar == 0) {
                lastChar = c;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断字符串是数字
     */
    public static boolean checkStringFormatNumber(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        } else {
            // By default Java's \d matches only ASCII 0-9, so full-width digits fail.
            return num.matches("[\\d]+");
        }
    }

    /**
     * 获取手机掩码
     */
    public static String getPhoneNameWithHidden(String phoneNum) {
        String result = null;
        if (!TextUtils.isEmpty(phoneNum)) {
            StringBuffer afterHidden = new StringBuffer();
            // Only an 11-char value is masked, keeping the first 3 and last 4 chars, so
            // "12345678901" becomes "123****8901"; any other length returns null.
            if (phoneNum != null && phoneNum.length() == 11) {
                result = afterHidden.append(phoneNum.substring(0, 3)).append("****").append(phoneNum.substring(7, 11)).toString();
            }
        } else {
            return null;
        }

        return result;
    }


    /**
     * 检验字符串是否存在中文
     * find()返回true，字符串中存在中文
     */
    public static boolean checkIsStrContainCHI(String str) {
        // find() succeeds on the first character in this CJK range anywhere in the string, so
        // "ab中" gives true; null throws from matcher().
        String regex = "[\u4e00-\u9fa5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
