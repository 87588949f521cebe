/*
 * Static helpers for formatting money amounts and checking text input: thousands separators,
 * email, mobile number, Chinese text, ID number, digits-only, Luhn card check, VIN check digit and
 * currency display. Each helper is independent and keeps no state of its own. The two
 * getAmountValue overloads share the one AMOUNT_FORMAT instance, and isChinese tests each
 * character with isChar. getInstance keeps one lazily created object, although every helper is
 * static.
 */
package com.dortefen.financia.cheetahextension.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {

    private static NumberUtil instance = null;

    /**
     * Synchronized so that concurrent first calls all create and see the same single instance.
     */
    public static synchronized NumberUtil getInstance() {
        if (instance == null) {
            instance = new NumberUtil();
        }
        return instance;
    }

    /**
     * 将数字转换为千分位
     * @param money
     * @return
     */
    public static String String2MoneyFormat(String money) {
        // Every '-' anywhere in the input is removed and one leading '-' is added back at the end,
        // so "12-3" becomes "-123.00".
        String s = money;
        boolean negative = false;
        if (s.contains("-")) {
            negative = true;
            s = s.replace("-", "");
        }
        if (s == null || s.equals("")) {
            s = "0.00";
        }
        // Only input without a point gets ".00"; an existing fraction is kept as is, so "5.5"
        // stays "5.5" and is never padded to two places.
        if (!s.contains(".")) {
            s = s + ".00";
        }

        // Strings of six characters or fewer with at most three integer digits, such as "999.00",
        // are returned without commas.
        // "1000.00" becomes "1,000.00".
        if (s.length() > 6 || s.indexOf('.') > 3) {
            // A trailing '.' leaves split with one part, so "12345." takes the else branch and
            // returns "12345.00" without commas.
            String[] parts = s.split("\\.");
            StringBuffer sbuffer = new StringBuffer();
            if (negative) {
                sbuffer.append("-");
            }
            if (parts.length == 2) {
                int j;
                for (j = 0; j < parts[0].length(); j = j + 1) {
                    sbuffer.append(parts[0].charAt(j));
                    // A comma follows digit j when the number of digits after it is a multiple of
                    // three, but never after the last digit; "1234567" gets commas after j=0 and
                    // j=3, so "-1234567.5" gives "-1,234,567.5".
                    if ((parts[0].length() - 1 - j) % 3 == 0 && parts[0].length() - 1 != j) {
                        sbuffer.append(",");

                    }
                }
                sbuffer.append("." + parts[1]);

            } else {
                sbuffer.append(parts[0] + ".00");
            }

            return sbuffer.toString();
        } else {
            if (negative) {
                s = "-" + s;
            }
            return s;
        }

    }

    /**
     * 邮箱校验
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The whole string must match: word runs joined by single '-', '+' or '.', then '@', then
        // a domain of word runs joined by '-' or '.' that contains at least one '.'.
        String regExp = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern regex = Pattern.compile(regExp);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();

    }

    /**
     * 电话号码校验
     *
     * @param cellphoneNo
     * @return
     */
    public static boolean isCellphoneNo(String cellphoneNo) {
        String regExp = "^1[1|3|4|5|7|8][0-9]{9}" + "$";
        Pattern regex = Pattern.compile(regExp);
        // Spaces are removed before matching, and exactly 11 digits starting with 1 are required.
        Matcher matcher = regex.matcher(cellphoneNo.replace(" ",""));
        return matcher.matches();

    }

    /**
     * 中文校验
     *
     * @param name
     * @return
     */
    public static boolean isChinese(String name) {
        // Returns true as soon as any one character is accepted, so "abc中" passes; an empty string
        // returns false.
        char[] ch = name.toCharArray();
        for (char c : ch) {
            if (isChar(c))
                return true;
        }
        return false;
    }

    /**
     * 中文校验
     *
     * @param a
     * @return
     */
    public static boolean isChar(char a) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);
        // General punctuation, CJK symbols and half-width or full-width forms also count, so a
        // full-width comma alone makes isChinese true.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * 身份证号校验
     * @param idcard
     *
     * @return
     */
    public static boolean checkIdCard(String idcard) {
        // Pattern.matches needs the whole string to match: a non-zero digit, then 13 to 16 digits,
        // then one letter or digit, for 15 to 18 characters in total.
        String regex = "[1-9]\\d{13,16}[a-zA-Z0-9]{1}";
        return Pattern.matches(regex, idcard);
    }

    public static boolean isNumber(String num){
        // With '*' the empty string matches, so "" counts as a number; only ASCII 0-9 are
        // accepted.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(num);
        return isNum.matches();
    }

    public static String formatVal(double val, String formatStr){
        // The formatted string is returned whatever the parse step does; a parse failure is only
        // printed.
        DecimalFormat decimalFormat=new DecimalFormat(formatStr);
        String p = decimalFormat.format(val);
        try {
            decimalFormat.parse(p);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * 一位数字补零
     * @param data
     * @return
     */
    public static String addZero(int data){
        // 7 gives "07", and 12 gives "12" unchanged.
        if (data < 10){
            return "0"+data;
        }else{
            return data+"";
        }
    }

    public static boolean matchLuhn(String cardNumber) {
        // Any character other than a digit or a space makes Integer.valueOf throw
        // NumberFormatException.
        cardNumber = cardNumber.replace(" ", "");
        int[] digits = new int[cardNumber.length()];
        for (int i = 0; i < cardNumber.length(); i++) {
            digits[i] = Integer.valueOf(String.valueOf(cardNumber.charAt(i)));
        }
        // Starting at the second-to-last digit and moving left two at a time, each digit is
        // doubled and its two decimal digits are added, e.g. 7 → 14 → 5; the card is valid when
        // the total is a multiple of 10.
        for (int i = digits.length - 2; i >= 0; i-=2) {
            digits[i] <<= 1;
            digits[i] = digits[i] / 10 + digits[i] % 10;
        }
        int sum = 0;
        for (int i = 0; i < digits.length; i++) {
            sum += digits[i];
        }
        return sum % 10 == 0;
    }

    /**
     * 格式化金额，每三位加 “,”，保留两位小数点
     */
    private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("###,###,###,##0.00");
    public static String getAmountValue(String amount) {
        // Blank input gives "0", not "0.00"; other text goes through Double.parseDouble, which
        // throws on non-numeric input, and 1234567.891 formats as "1,234,567.89".
        return StringUtils.isTrimEmpty(amount) ? "0"
                : AMOUNT_FORMAT.format(Double.parseDouble(amount));
    }

    public static String getAmountValue(double amount) {
        return AMOUNT_FORMAT.format(amount);
    }

    public static boolean checkVIN(String VIN){
        Map<Integer, Integer> weightedValue = new HashMap<>();
        Map<Character, Integer> modelValue = new HashMap<>();
        //前面的weightedValue 是标准里的位置
        weightedValue.put(1, 8);
        weightedValue.put(2, 7);
        weightedValue.put(3, 6);
        weightedValue.put(4, 5);
        weightedValue.put(5, 4);
        weightedValue.put(6, 3);
        weightedValue.put(7, 2);
        weightedValue.put(8, 10);
        weightedValue.put(9, 0);
        weightedValue.put(10, 9);
        weightedValue.put(11, 8);
        weightedValue.put(12, 7);
        weightedValue.put(13, 6);
        weightedValue.put(14, 5);
        weightedValue.put(15, 4);
        weightedValue.put(16, 3);
        weightedValue.put(17, 2);
        //后面的modelValue 是字符的数字表示
        modelValue.put('0', 0);
        modelValue.put('1', 1);
        modelValue.put('2', 2);
        modelValue.put('3', 3);
        modelValue.put('4', 4);
        modelValue.put('5', 5);
        modelValue.put('6', 6);
        modelValue.put('7', 7);
        modelValue.put('8', 8);
        modelValue.put('9', 9);
        modelValue.put('A', 1);
        modelValue.put('B', 2);
        modelValue.put('C', 3);
        modelValue.put('D', 4);
        modelValue.put('E', 5);
        modelValue.put('F', 6);
        modelValue.put('G', 7);
        modelValue.put('H', 8);
        modelValue.put('J', 1);
        modelValue.put('K', 2);
        modelValue.put('M', 4);
        modelValue.put('L', 3);
        modelValue.put('N', 5);
        modelValue.put('P', 7);
        modelValue.put('R', 9);
        modelValue.put('S', 2);
        modelValue.put('T', 3);
        modelValue.put('U', 4);
        modelValue.put('V', 5);
        modelValue.put('W', 6);
        modelValue.put('X', 7);
        modelValue.put('Y', 8);
        modelValue.put('Z', 9);

        boolean result = true;
        String number = VIN.toUpperCase();
        if (VIN == null || number.indexOf("O") >= 0 || number.indexOf("I") >= 0) {
            return false;
        }
        if (VIN.length() == 17) {
            char[] numbers = number.toCharArray();
            int value = 0;
            // Each character must have a value and each position a weight; the sum of value times
            // weight is reduced modulo 11.
            for (int i = 0; i < numbers.length; i++) {
                if (modelValue.get(numbers[i]) == null) {
                    return false;
                }
                if (weightedValue.get(i + 1) == null) {
                    return false;
                }
                value += modelValue.get(numbers[i]) * weightedValue.get(i + 1);
            }
            int checkBit = (value % 11);
            boolean truth;
            // Index 8 holds the check digit and has weight 0, so it does not change the sum; a
            // remainder of 10 needs 'X' there, otherwise the digit must equal the remainder, e.g.
            // remainder 3 needs '3'.
            if (checkBit == 10) {
                truth = (numbers[8] == 'X');
            } else {
                truth = Character.isDigit(numbers[8]) && (checkBit == modelValue.get(numbers[8]));
            }
            if (!truth) {
                result = false;
            }
        } else {
            result = false;
        }
        if (VIN.equals("") || VIN.length() == 17) {
            return result;
        }else {
            return false;
        }
    }
    public static String getMoneyType(String s){
        // The China-locale currency format adds the currency symbol and two decimals; non-numeric
        // text makes parseDouble throw.
        final NumberFormat NF = NumberFormat.getCurrencyInstance(Locale.CHINA);
        Double currency = Double.parseDouble(s);
        return NF.format(currency);
    }
}
