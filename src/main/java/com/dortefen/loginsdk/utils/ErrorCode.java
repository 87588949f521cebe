/*
 * Holds the numeric result codes of the login SDK with a short Chinese text for some of them,
 * either as an object carrying errCode and description or through the static lookup getErrorMsg.
 * Success is 0, small positive values and -2 to -5 are general states, the 5xx to 2xxx values are
 * prompt codes, the 1000xx and 2000xx values are server codes, and -101 to -139 are local flow
 * results. Both the int constructor and getErrorMsg turn a code into text with a switch whose
 * default is the unknown-error text, and parseInt turns a numeric string into a code. @Keep stops
 * the Android code shrinker from removing or renaming the class and its public members.
 */
package com.dortefen.loginsdk.utils;

import android.support.annotation.Keep;

/**
 * @description 错误码解析
 */
@Keep
public class ErrorCode {
    /**
     * All codes are static final int, so their values are copied into calling classes at compile
     * time, and changing a value means rebuilding those callers.
     */
    public static final int EC_UNKNOWN = -1;
    /**
     * Same value as the default errCode below, so an ErrorCode built with no arguments reads as
     * success.
     */
    public static final int EC_OK = 0;//成功
    public static final int EC_SERVER_NETWORK = 1;//网络传输错误，请重试！
    public static final int EC_SAFE_GUARD = 2;//当前用户高危!
    public static final int EC_TEL_VERIFY_LOGIN = 3;//回填手机号
    public static final int EC_SERVER_AIRPLANE_ON = 4;//网络不可用！
    public static final int EC_CHANGE_BIND_CODE = 1539;//换绑
    /**
     * -2到-5  为Client输出
     */
    public static final int EC_CLIENT_INPUT_OVERSIZE = -2;//发送内容过大
    public static final int EC_CLIENT_EMPTY_NAME_PASS = -3;//用户名和密码不能为空
    public static final int EC_CLIENT_PARAMS = -4;//输入参数有误
    public static final int EC_CLIENT_PICTURE_OVERSIZE = -5;//上传图片过大

    //************** 支持精确错误提示的错误码 **************//
    //密保
    public static final int EC_RESSURE_PWD_CODE = 1537;
    /**
     * Of the prompt codes in this block, only EC_PHONE_HAS_BINDED has a case in either switch, so
     * every other one (1537, 772, 18, 785, 786, 1538, 1548, 2049, 2304) resolves to the
     * unknown-error text.
     */
    public static final int EC_RESSURE_PWD_INPUT_FAIL = 772;//密保错误
    //绑定手机
    public static final int EC_PHONE_BIND_CODE = 18;//绑定手机号
    public static final int EC_PHONE_HAS_BINDED = 545;//手机号已绑定
    //验证码
    public static final int EC_SHOW_VERIFY_CODE = 785;//显示图形验证码
    public static final int EC_INPUT_VERIFY_CODE_FAIL = 786;//图形验证码错误
    //第三方绑定
    public static final int EC_THIRD_BIND_REGISTER = 1538;
    public static final int EC_THIRD_BIND_FAIL = 1548;//第三方绑定失败
    public static final int EC_JUMP_WEB_START = 2049;
    public static final int EC_JUMP_WEB_END = 2304;
    //************** 支持精确错误提示的错误码 **************//

    /**
     * 服务器返回的错误码
     */
    public static final int EC_SERVER_USER_NOTEXIST = 200113;// 用户不存在
    /**
     * None of the 2001xx server codes has its own case in either switch. Among the server codes
     * only 100001, 200001 and 200002 get a specific text, and 200003 and 200004 fall to the
     * default.
     */
    public static final int EC_SERVER_PARAMETER_NULL = 200112;
    public static final int EC_SERVER_NET_EXCEPTION = 200114;// 网络异常
    public static final int EC_SERVER_DATA_OPERATION_FAILTURE = 200115;// 数据操作失败
    public static final int EC_SERVER_TIME_OUT = 200116;// 超时

    public static final int EC_EXCEPTION = 200117; // 异常
    public static final int EC_SERVER_DATA_NULL = 200111;
    public static final int EC_SERVER_PASSWORD_MODIFY = 200109;
    public static final int EC_SERVER_PASSWORD_NULL = 200110;
    public static final int EC_SERVER_PASSWORD_CHECK = 200108;
    public static final int EC_SERVER_PASSWORD_LENGTH = 200107;
    public static final int EC_SERVER_FAILTURE_REGISTER = 200106;
    public static final int EC_SERVER_SYSTEMWRONG = 200105;// 系统错误
    public static final int EC_SERVER_NOPERMISION_OPERATION = 200104;
    public static final int EC_SERVER_NOCREDIT = 200103;// 业务分数不够
    public static final int EC_SERVER_NOPERMISION_LOGIN = 200102;// 没有登录权限
    public static final int EC_SERVER_WRONG_PASSWORD = 200101;// 密码错误
    public static final int EC_SERVER_PROGRAMS = 100001;// 程序代码异常
    public static final int EC_SERVER_NODATA = 200001; // 没有数据
    public static final int EC_SERVER_SAMEVERSION = 200002; // 有数据，因为版本号相同，不需要更新
    public static final int EC_SERVER_ZEROLENGTH = 200003; // 发送内容0
    public static final int EC_SERVER_NULL = 200004;

    //本地的错误码
    public static final int EC_LOCAL_TICKET_EXCEPTION = -101;//票据异常
    /**
     * Every value from -101 through -139 is taken. A new code must differ from each constant
     * already used as a case label, because Java rejects duplicate case labels at compile time.
     */
    public static final int EC_LOCAL_LOGIN_EXCEPTION = -102;//登录失败
    public static final int EC_LOCAL_MOVE_LOGIN_FAIL = -103;//迁移成功，登录失败
    public static final int EC_LOCAL_PARMAS_ERROR = -104;//参数错误
    public static final int EC_LOCAL_GATEWAY_LOGIN_CANCEL = -105;//网关认证登录取消
    public static final int EC_LOCAL_GATEWAY_LOGIN_SUCCESS = -106;//网关认证登录成功
    public static final int EC_LOCAL_SMS_CODE_FAILED = -107;//发送短信失败
    public static final int EC_LOCAL_ACCOUNT_LOGIN_FAILED = -108;//帐密登录失败
    public static final int EC_LOCAL_ACCOUNT_LOGIN_SUCCESS = -109;//帐密登录成功
    public static final int EC_LOCAL_DYNAMIC_LOGIN_FAILED = -110;//手机登录失败
    public static final int EC_LOCAL_DYNAMIC_LOGIN_SUCCESS = -111;//手机登录成功
    public static final int EC_LOCAL_GATEWAY_LOGIN_FAILED = -112;//网关登录失败
    public static final int EC_LOCAL_FINGER_LOGIN_FAILED = -113;//指纹登录失败
    public static final int EC_LOCAL_FINGER_LOGIN_SUCCESS = -114;//指纹登录成功
    public static final int EC_LOCAL_FINGER_LOGIN_CANCEL = -115;//指纹登录取消
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_FAILED = -116;//取消指纹认证失败
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS = -117;//取消指纹认证成功
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_CANCEL = -118;//取消指纹认证
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED = -119;//重置密码失败
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_SUCCESS = -120;//重置密码成功
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_CANCEL = -121;//取消重置密码
    public static final int EC_LOCAL_AJK_SWAP_TICKET_FAILED = -122;//换票失败
    public static final int EC_LOCAL_AJK_SWAP_TICKET_SUCCESS = -123;//换票成功
    public static final int EC_LOCAL_GATEWAY_FETCH_INFO_FAILED = -124;//网关登录拉取信息失败
    public static final int EC_LOCAL_ACCOUNT_LOGIN_CANCEL = -125;//帐密登录取消
    public static final int EC_LOCAL_DYNAMIC_LOGIN_CANCEL = -126;//取消手机登录
    public static final int EC_LOCAL_UNLOCK_FINISHED = -127;//解锁完成
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_FAILED = -128;//第三方登录绑定失败
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_CANCEL = -129;//第三方登录绑定取消
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_FINISHED = -130;//第三方登录绑定完成
    public static final int EC_LOCAL_GATEWAY_VERIFY_FINISHED = -131;//网关认证完成
    public static final int EC_LOCAL_GATEWAY_VERIFY_FAILED = -132;//网关认证失败
    public static final int EC_LOCAL_FACE_CHALLENGE_VERIFY_FINISHED = -133;//人脸挑战认证完成
    public static final int EC_LOCAL_FACE_CHALLENGE_VERIFY_FAILED = -134;//人脸挑战认证失败
    public static final int EC_LOCAL_AUTH_FAILED = -135;//授权 失败
    public static final int EC_LOCAL_AUTH_SUCCESS = -136;//授权 成功
    public static final int EC_LOCAL_AUTH_CANCEL = -137;//授权 取消
    public static final int EC_LOCAL_SYSTEM_NOT_SUPPORT = -138;//系统不支持
    public static final int EC_LOCAL_CHANGE_BIND_FIALED = -139;//换绑失败


    /**
     * Starts at 0 (EC_OK) with an empty description, and both fields are public and can be changed
     * after construction.
     */
    public int errCode = 0;
    public String description = "";

    public ErrorCode() {

    }

    /**
     * Package-private and does no lookup: the description is stored exactly as passed, null
     * included, even when it disagrees with the code.
     */
    ErrorCode(int code, String description) {
        errCode = code;
        this.description = description;
    }

    /**
     * Looks the text up for 13 codes only. For example, new ErrorCode(-4) gives "输入参数有误！", while
     * EC_OK or any local code other than -101 ends in the default branch with the unknown-error
     * text.
     */
    ErrorCode(int code) {
        errCode = code;
        switch (code) {
            case EC_LOCAL_TICKET_EXCEPTION:
                description = "票据异常";
                break;
            case EC_SERVER_PROGRAMS:
                description = "程序代码异常！";
                break;
            case EC_SERVER_SAMEVERSION:
                description = "有数据，因为版本号相同不需要更新！";
                break;
            case EC_SERVER_NODATA:
                description = "没有该数据！";
                break;
            case EC_PHONE_HAS_BINDED:
                description = "手机号已绑定!";
                break;
            case EC_CLIENT_INPUT_OVERSIZE:
                description = "发送内容过大！";
                break;
            case EC_CLIENT_EMPTY_NAME_PASS:
                description = "用户名和密码不能为空！";
                break;
            case EC_SAFE_GUARD:
                description = "当前用户高危!";
                break;
            case EC_CLIENT_PICTURE_OVERSIZE:
                description = "上传图片过大！";
                break;
            case EC_TEL_VERIFY_LOGIN:
                description = "回填手机号！";
                break;
            case EC_CLIENT_PARAMS:
                description = "输入参数有误！";
                break;
            case EC_SERVER_AIRPLANE_ON:
                description = "网络不可用！";
                break;
            case EC_SERVER_NETWORK:
                description = "网络传输错误，请重试！";
                break;
            default:
                description = "未知错误！";
                break;
        }
    }

    /**
     * Returns the same text as the int constructor for each code that constructor names, and
     * additionally covers EC_OK and every local code from -102 to -139. When a text is edited in
     * one switch, the matching case in the other needs the same edit. For example,
     * getErrorMsg(-109) returns "帐密登录成功", while new ErrorCode(-109) has the unknown-error
     * description.
     */
    public static String getErrorMsg(int code) {
        String desp;
        switch (code) {
            case EC_SERVER_PROGRAMS:
                desp = "程序代码异常！";
                break;
            case EC_OK:
                desp = "成功";
                break;
            case EC_SERVER_SAMEVERSION:
                desp = "有数据，因为版本号相同不需要更新！";
                break;
            case EC_SERVER_NODATA:
                desp = "没有该数据！";
                break;
            case EC_PHONE_HAS_BINDED:
                desp = "手机号已绑定!";
                break;
            case EC_CLIENT_INPUT_OVERSIZE:
                desp = "发送内容过大！";
                break;
            case EC_CLIENT_EMPTY_NAME_PASS:
                desp = "用户名和密码不能为空！";
                break;
            case EC_SAFE_GUARD:
                desp = "当前用户高危!";
                break;
            case EC_CLIENT_PICTURE_OVERSIZE:
                desp = "上传图片过大！";
                break;
            case EC_TEL_VERIFY_LOGIN:
                desp = "回填手机号！";
                break;
            case EC_CLIENT_PARAMS:
                desp = "输入参数有误！";
                break;
            case EC_SERVER_AIRPLANE_ON:
                desp = "网络不可用！";
                break;
            case EC_SERVER_NETWORK:
                desp = "网络传输错误，请重试！";
                break;
            // From here on, each -1xx local code has its own case, in descending order of
            // magnitude down to -101.
            case EC_LOCAL_CHANGE_BIND_FIALED:
                desp = "换绑失败";
                break;
            case EC_LOCAL_SYSTEM_NOT_SUPPORT:
                desp = "系统不支持";
                break;
            case EC_LOCAL_AUTH_CANCEL:
                desp = "取消授权";
                break;
            case EC_LOCAL_AUTH_SUCCESS:
                desp = "授权成功";
                break;
            case EC_LOCAL_AUTH_FAILED:
                desp = "授权失败";
                break;
            case EC_LOCAL_FACE_CHALLENGE_VERIFY_FAILED:
                desp = "人脸挑战认证失败";
                break;
            case EC_LOCAL_FACE_CHALLENGE_VERIFY_FINISHED:
                desp = "人脸挑战认证成功";
                break;
            case EC_LOCAL_GATEWAY_VERIFY_FAILED:
                desp = "网关认证失败";
                break;
            case EC_LOCAL_GATEWAY_VERIFY_FINISHED:
                desp = "网关认证成功";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_FINISHED:
                desp = "绑定完成";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_CANCEL:
                desp = "取消绑定";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_FAILED:
                desp = "绑定失败";
                break;
            case EC_LOCAL_UNLOCK_FINISHED:
                desp = "解锁完成";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_CANCEL:
                desp = "取消手机登录";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_CANCEL:
                desp = "取消登录";
                break;
            case EC_LOCAL_GATEWAY_FETCH_INFO_FAILED:
                desp = "登录失败，请再试一次";
                break;
            case EC_LOCAL_AJK_SWAP_TICKET_SUCCESS:
                desp = "安居客换票成功";
                break;
            case EC_LOCAL_AJK_SWAP_TICKET_FAILED:
                desp = "安居客换票失败";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_CANCEL:
                desp = "取消重置密码";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_SUCCESS:
                desp = "重置密码成功";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED:
                desp = "重置密码失败";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_CANCEL:
                desp = "取消指纹认证取消";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS:
                desp = "取消指纹认证成功";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_FAILED:
                desp = "取消指纹认证失败";
                break;
            case EC_LOCAL_FINGER_LOGIN_CANCEL:
                desp = "指纹登录取消";
                break;
            case EC_LOCAL_FINGER_LOGIN_SUCCESS:
                desp = "指纹登录成功";
                break;
            case EC_LOCAL_FINGER_LOGIN_FAILED:
                desp = "指纹登录失败";
                break;
            case EC_LOCAL_GATEWAY_LOGIN_FAILED:
                desp = "免密登录失败";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_SUCCESS:
                desp = "手机登录成功";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_FAILED:
                desp = "手机登录失败";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_SUCCESS:
                desp = "帐密登录成功";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_FAILED:
                desp = "帐密登录失败";
                break;
            case EC_LOCAL_SMS_CODE_FAILED:
                desp = "发送短信失败";
                break;
            case EC_LOCAL_GATEWAY_LOGIN_SUCCESS:
                desp = "免密登录成功";
                break;
            case EC_LOCAL_GATEWAY_LOGIN_CANCEL:
                desp = "取消免密登录";
                break;
            case EC_LOCAL_PARMAS_ERROR:
                desp = "参数错误";
                break;
            case EC_LOCAL_MOVE_LOGIN_FAIL:
                desp = "迁移成功，登录失败";
                break;
            case EC_LOCAL_LOGIN_EXCEPTION:
                desp = "登录失败";
                break;
            case EC_LOCAL_TICKET_EXCEPTION:
                desp = "票据异常";
                break;
            // Any value not matched above, EC_UNKNOWN and the prompt codes included, gets the
            // unknown-error text and never null.
            default:
                desp = "未知错误！";
                break;
        }
        return desp;
    }

    /**
     * Its fields are static but not final, so they can be reassigned at run time and can't be used
     * as case labels. Their values 0, 1 and -1 equal EC_OK, EC_SERVER_NETWORK and EC_UNKNOWN.
     */
    static class ResultCodes {
        public static int OK = 0;
        public static int ONE = 1;
        public static int MINUS_ONE = -1;
    }

    //Exception时候转换
    public static int parseInt(String str) {
        // Signs and digits parse normally, so "200101" gives 200101 and "-3" gives -3.
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        // Reached when parsing throws NumberFormatException, as it does for null, "", "abc", " 12"
        // or a value beyond int range, so every bad input becomes EC_SERVER_PROGRAMS (100001).
        return EC_SERVER_PROGRAMS;
    }
}
