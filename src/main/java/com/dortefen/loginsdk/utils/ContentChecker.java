/*
 * Validates login and registration input and, on the first rule that fails, shows a toast with the
 * matching message and returns the result as a boolean. Combined checks run the account or phone
 * check first and stop there if it fails, so only one message is shown. isPasswordTooSimple and
 * checkIsStrContainCHI reverse the sense: true means a problem was found.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.UserUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class ContentChecker {

    /**
     * Passwords must be 6 to 16 characters of any kind except line terminators, which . does not
     * match; an empty password gets its own message.
     */
    public static boolean isUserNameAndPasswordValid(Context context, String userName, String password) {
        if (!isUserNameValid(context, userName)) {
            return false;
        }
        String toast = null;
        if (TextUtils.isEmpty(password)) {
            toast = context.getString(R.string.reg_check_format_6);
        } else if (!password.matches("^(.){6,16}$")) {
            toast = context.getString(R.string.login_check_4);
        }
        if (toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Length is counted in GBK bytes, where an ASCII character takes one byte and a Chinese
     * character two: "a" (1 byte) is too short, "张" (2) passes, and 26 Chinese characters (52) are
     * too long. An encoding failure is printed and returns false without a toast.
     */
    public static boolean isUserNameValid(Context context, String userName) {
        try {
            String toast = null;
            if (TextUtils.isEmpty(userName)) {
                toast = context.getString(R.string.login_check_format_5);
            } else if (userName.getBytes("GBK").length > 50) {
                toast = context.getString(R.string.login_check_1);
            } else if (userName.getBytes("GBK").length < 2) {
                toast = context.getString(R.string.login_check_2);
            } else if (UserUtils.hasIllegalCode(userName)) {
                toast = context.getString(R.string.login_check_3);
            }
            if (toast != null) {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The code only has to be non-empty; its format is not checked.
     */
    public static boolean isPhoneAndSMSCodeValid(Context context, String phone, String smsCode) {
        if (!isPhoneValid(context, phone)) {
            return false;
        }
        String toast = null;
        if (TextUtils.isEmpty(smsCode)) {
            toast = "请输入动态码";
        }
        if (toast != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPhoneValid(Context context, String phone) {
        String toast = null;
        if (TextUtils.isEmpty(phone)) {
            toast = "请输入手机号";
        } else if (!UserUtils.isMobileNum(phone)) {
            toast = "请输入正确的手机号";
        }
        if (toast != null) {
            ToastUtils.showToast(context, toast);
            return false;
        }
        return true;
    }

    /**
     * The checks run in sequence and each failure overwrites the message, so the toast shows the
     * last rule that failed; true means at least one rule failed.
     */
    public static boolean isPasswordTooSimple(Context context, String password) {
        String toast = null;
        if (password.equals("") || !password.matches("^(.){6,16}$")) {
            toast = "密码为空或长度错误，请输入正确的密码";
        }

        if (UserUtils.checkStringContinuousChar(password)) {
            toast = "不能使用连续的密码";
        }

        if (UserUtils.checkStringSameChar(password)) {
            toast = "不能使用重复的密码";
        }

        if (UserUtils.checkStringFormatUnderline(password)) {
            toast = "密码不能都是下划线";
        }

        if (toast != null) {
            ToastUtils.showToast(context, toast);
            return true;
        }

        return false;
    }

    public static boolean checkIsStrContainCHI(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }

        Pattern pattern;
        Matcher matcher;
        // Matches any character from U+4E00 to U+9FA5, and find() succeeds on the first such
        // character anywhere in the string; a null context or an empty string returns false
        // without a toast.
        String regEx = "[\\u4e00-\\u9fa5]+";
        pattern = Pattern.compile(regEx);
        matcher = pattern.matcher(str);
        if (matcher.find()) {
            ToastUtils.showToast(context, "密码中不能含有中文字符");
            return true;
        }

        return false;
    }
}
