/*
 * Maps the SDK's numeric codes to Android string resources and converts push-service result codes
 * into those SDK codes. The lookup table is static but is filled by the private constructor, so it
 * has entries only once getInstance has built the singleton. getErrorMessage is an instance
 * method, so callers reach it through getInstance; toErrorCode is static and needs no instance.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与错误信息的映射关系
 */
public class ErrorCodeMapper {
    public static int NETWORK_ERROR = 1001; //网络异常
    public static int NO_LOCATION_ERROR = 1002; //无位置信息
    public static int PERMISSION_DENIED = 1003; //权限被拒绝
    public static int REGISTER_OK = 0;
    public static int BIND_USER_ID_OK = 1;
    public static int BIND_ALIAS_OK = 2;
    public static int USERID_EMPTY = 1008; //UserID 为空
    public static int USERID_BOUND_ERROR = 1007; //UserID 已被绑定
    public static int MESSAGEID_EMPTY = 1009; //MessageId 不能为空
    public static int UNBIND_ERROR = 1010; //解绑失败
    public static int AUTHENTICATE_ERROR = 1011; //授权认证错误
    public static int INTERNAL_ERROR = 1012; //内部错误
    public static int BIND_USER_ID_DENIED = 1013; //BindUserId被关闭
    public static int APPID_EMPTY = 1014; //APPID为空

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls build one
     * instance and fill the map once.
     */
    private static ErrorCodeMapper instance;
    /**
     * Keys are the code values read when the constructor runs; values are string resource ids.
     */
    private static Map<Integer, Integer> messageMap = new HashMap<Integer, Integer>();

    public static synchronized ErrorCodeMapper getInstance() {
        if (null == instance) {
            instance = new ErrorCodeMapper();
        }
        return instance;
    }

    /**
     * Registers one resource for each of the 14 codes above, including the success codes 0, 1 and
     * 2.
     */
    private ErrorCodeMapper() {
        messageMap.put(REGISTER_OK, R.string.wpush_register_push_ok);
        messageMap.put(BIND_USER_ID_OK, R.string.wpush_bind_user_id_ok);
        messageMap.put(BIND_ALIAS_OK, R.string.wpush_bind_alias_ok);
        messageMap.put(NETWORK_ERROR, R.string.wpush_network_error);
        messageMap.put(NO_LOCATION_ERROR, R.string.wpush_no_location);
        messageMap.put(PERMISSION_DENIED, R.string.wpush_permission_deny);
        messageMap.put(USERID_BOUND_ERROR, R.string.wpush_userid_had_binder);
        messageMap.put(USERID_EMPTY, R.string.wpush_userid_empty);
        messageMap.put(MESSAGEID_EMPTY, R.string.wpush_messageid_empty);
        messageMap.put(UNBIND_ERROR, R.string.wpush_unbinder);
        messageMap.put(AUTHENTICATE_ERROR, R.string.wpush_authenticate_error);
        messageMap.put(INTERNAL_ERROR, R.string.wpush_internal_error);
        messageMap.put(BIND_USER_ID_DENIED, R.string.wpush_bind_user_id_deny);
        messageMap.put(APPID_EMPTY, R.string.wpush_appid_empty);
    }

    public String getErrorMessage(Context context, int errorcode) {
        String message = null;

        if (context == null) {
            return null;
        }

        // The code must be one registered in the constructor: the map returns an Integer that is
        // unboxed for getString, so an unknown code throws NullPointerException.
        message = context.getString(messageMap.get(errorcode));
        return message;
    }

    /**
     * 将小米推送的结果码转换为本 SDK 的错误码
     */
    public static int toErrorCode(long resultCode) {
        // Only two result codes are recognised; any other, e.g. 1, falls to INTERNAL_ERROR (1012),
        // so the result always has a registered message.
        int error = 0;
        if (resultCode == 70000004L) {
            error = NETWORK_ERROR;
        } else if (resultCode == 70000002L) {
            error = AUTHENTICATE_ERROR;
        } else {
            error = ErrorCodeMapper.INTERNAL_ERROR;
        }
        return error;
    }
}
