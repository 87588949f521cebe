/*
 * Static helpers that build random letter strings, digit strings and bounded integers. Each call
 * draws from a new SHA1PRNG SecureRandom. Every helper catches any exception, prints it and
 * returns a fallback: an empty string for the string helpers and 0 for randomNum, including when
 * its bound is not positive.
 */
package com.webank.normal.tools.secure;

import java.security.SecureRandom;

public class SecureRandomStringUtils {
    public static String randomAlphabetic(int count) {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < count; i++) {
                // The remainder lies in -51..51, so abs gives 0..51. Values 0-25 map to 'A'-'Z'
                // and 26-51 map to 'a'-'z'; for example, 30 gives 97 + 4, which is 'e'.
                int intVal = Math.abs(secureRandom.nextInt() % 52);
                if (intVal >= 26) {
                    stringBuffer.append((char) ((intVal - 26) + 97));
                } else {
                    stringBuffer.append((char) (intVal + 65));
                }
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int randomNum(int value) {
        int result;
        try {
            result = SecureRandom.getInstance("SHA1PRNG").nextInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public static String randomNumeric(int count) {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            String result = "";
            for (int index = 0; index < count; ++index) {
                result = (result + new Integer(secureRandom.nextInt(10)).toString());
                if (result.length() >= count) {
                    break;
                }
            }
            // Each pass appends exactly one digit, so the string already has count characters. A
            // negative count makes substring throw, which returns the empty fallback.
            return result.substring(0, count);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
