/*
 * Maps integer result codes to fixed description strings. BaseResModel uses it for its default
 * -7999.
 */
package cn.com.chinatelecom.gateway.lib.util;

/**
 * 异常信息描述
 */
public class ErrorMessages {
    private static final String TAG = ErrorMessages.class.getSimpleName();

    public static String describeError(int reason) {
        // Any code not listed in the switch returns this initial string unchanged.
        String msg = "\u672a\u77e5\u539f\u56e0";
        switch (reason) {
            case -7002:
                msg = "\u9000\u51fa\u767b\u5f55\uff0c\u5173\u95edwebview";
                break;
            case -8104:
                msg = "\u8fd0\u884c\u65f6\u5f02\u5e38";
                break;
            case -8103:
                msg = "\u6309\u94ae\u5f02\u5e38";
                break;
            case -8102:
                msg = "\u83b7\u53d6\u5931\u8d25";
                break;
            // -8101 returns exactly the same string as -8102.
            case -8101:
                msg = "\u83b7\u53d6\u5931\u8d25";
                break;
            case -8100:
                msg = "\u7f51\u7edc\u9519\u8bef\uff08\u7f51\u7edc\u65e0\u8fde\u63a5\uff09";
                break;
            case -8000:
                msg = "\u7f51\u7edc\u9519\u8bef";
                break;
            // This is the code BaseResModel starts with, so an untouched response carries this
            // message.
            case -7999:
                msg = "\u5176\u4ed6\u9519\u8bef";
                break;
            case -7998:
                msg = "\u8bf7\u6c42\u53c2\u6570\u9519\u8bef";
                break;
            default:
                break;
        }
        return msg;
    }
}
