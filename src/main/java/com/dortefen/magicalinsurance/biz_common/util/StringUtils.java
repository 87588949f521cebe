package com.dortefen.magicalinsurance.biz_common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 业务字符串工具
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11-digit mainland mobile number starting with 13x to 19x.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * Masks the middle four digits of an 11-digit number, e.g. 13812345678 becomes 138****5678.
     * Anything else is returned as it is ("" for null).
     */
    public static String hidePhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * An amount with two decimals, e.g. "12" becomes "12.00" and "3.456" becomes "3.46". Text that
     * is not a number is returned as it is.
     */
    public static String formatNumber(String number) {
        if (number == null || number.trim().isEmpty()) {
            return number;
        }
        try {
            return new DecimalFormat("0.00").format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
