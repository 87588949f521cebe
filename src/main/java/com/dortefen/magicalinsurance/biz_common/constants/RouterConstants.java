/*
 * Defines route path strings for the router, each made by joining a private module prefix with a
 * page suffix, plus a few parameter key names that are not paths. Because both parts of each join
 * are constants, every public path is itself a compile-time constant that is inlined into callers,
 * so changing a value means recompiling those callers.
 */
package com.dortefen.magicalinsurance.biz_common.constants;

/**
 * 路由常量
 */
public class RouterConstants {

    /*********************************
     * Module模块名 path必须以'/'打头
     *********************************/
    private static final String STUDY_MODULE    = "/study";
    /**
     * The prefixes are private, so other code sees only the finished paths; for example MY_MODULE
     * + "/about" gives "/my/about".
     */
    private static final String MY_MODULE       = "/my";
    private static final String PRODUCT_MODULE  = "/product";
    /**
     * ORDER builds the order paths, such as "/order/detail_tobepay"; PRODUCT_PDF_SHARE is listed
     * with the orders but uses the product prefix, giving "/product/pdfShare".
     */
    private static final String ORDER           = "/order";
    private static final String HOME_MODULE     = "/home";
    /**
     * PROFILE has no _MODULE suffix but is used the same way, e.g. PROFILE + "/card_list" gives
     * "/profile/card_list".
     */
    private static final String PROFILE = "/profile";
    private static final String LOGIN_MODULE = "/login";
    private static final String CASH_WITHDRAWAL = "/cashwithdrawal";
    /**
     * INDEX_MODULE is the prefix only for the guide page, "/index/guide"; the main page INDEX_MAIN
     * is "/home/index", under HOME_MODULE.
     */
    private static final String INDEX_MODULE = "/index";
    /**
     * The prefix keeps its capital letters, so the sign-check paths are case-sensitive strings
     * such as "/CheckSign/check_face".
     */
    private static final String CHECK_SIGN = "/CheckSign";

    /**************************************
     * 首页
     **************************************/
    //首页 MainActivity
    public static final String INDEX_MAIN = HOME_MODULE + "/index";
    //启动页
    public static final String GUIDE_MAIN = INDEX_MODULE + "/guide";

    /**************************************
     * 订单
     **************************************/
    //订单列表
    public static final String ORDER_ACTIVITY_HOMEPAGE = ORDER + "/homepage";
    //订单详情
    public static final String ORDER_ACTIVITY_DETAIL = ORDER + "/detail";
    //待付款订单详情
    public static final String ORDER_ACTIVITY_DETAIL_TOBEPAY = ORDER + "/detail_tobepay";
    //列表参数
    public static final String ORDER_LIST_PARAM_ID = "orderId";
    //pdf
    public static final String PRODUCT_PDF_SHARE = PRODUCT_MODULE + "/pdfShare";

    /**************************************
     * 投保
     **************************************/
    //产品列表
    public static final String PRODUCT_FRAGMENT_HOMEPAGE = PRODUCT_MODULE + "/homepage";
    //产品详情
    public static final String PRODUCT_DETAIL = PRODUCT_MODULE + "/detail";
    //投保资料
    public static final String PRODUCT_MATERIAL = PRODUCT_MODULE + "/material";

    /**************************************
     * 我的
     **************************************/
    // 关于我们
    public static final String ABOUT_ME = MY_MODULE + "/about";
    // 我的消息
    public static final String MY_MSG = MY_MODULE + "/msg";
    // 消息详情
    public static final String MY_SYS_MSG = MY_MODULE + "/sysMsg";
    // 消息反馈
    public static final String MY_FEED_BACK = MY_MODULE + "/feed";
    // 邀请码
    public static final String INVITE_REGISTER = MY_MODULE + "/inviteRegister";
    //个人中心
    public static final String MINE_FRAGMENT_HOMEPAGE = MY_MODULE + "/homepage";
    // 邀请码url
    public static final String INVITE_REGISTER_URL = "inviteRegisterUrl";
    // 卡片列表
    public static final String PROFILE_CARD_LIST = PROFILE + "/card_list";
    //个人主页
    public static final String PROFILE_ACTIVITY_HOMEPAGE = PROFILE + "/homepage";
    //登录页
    public static final String LOGIN_ACTIVITY_HOMEPAGE = LOGIN_MODULE + "/homepage";
    //修改交易密码
    public static final String UPDATE_TRADE_PASSWORD = PROFILE + "/update_trade_password";
    //路由路径参数
    public static final String PATH = "path";
    //page参数
    public static final String PAGE_PARAMS = "params";
    //验证身份
    public static final String PROFILE_VERIFY_IDENTITY = PROFILE + "/verify_identity";
    /**************************************
     * 登录
     **********************************/
    //登录-用户协议
    public static final String LOGIN_USER_AGREEMENT = LOGIN_MODULE + "/agreement";
    //语音播报
    public static final String LOGIN_VOICE_BROADCAST = LOGIN_MODULE + "/voice_code";
    //用户签名
    public static final String LOGIN_USER_SINGED = LOGIN_MODULE + "/singed";
    //隐私政策
    public static final String LOGIN_PRIVACY_POLICIES = LOGIN_MODULE + "/privacy";

    /**************************************
     * 提现
     **********************************/
    //提现
    public static final String CASH_WITHDRAWAL_INDEX = CASH_WITHDRAWAL + "/index";
    //绑卡
    public static final String CASH_WITHDRAWAL_BIND_BANK_CARD = CASH_WITHDRAWAL + "/bindcard";

    /**
     * Resolves to "/cashwithdrawal/result", a third page in the withdrawal group after index and
     * bindcard.
     */
    public static final String CASH_WITHDRAWAL_RESULT = CASH_WITHDRAWAL + "/result";
    /**
     * 用户认证
     **/
    public static final String SIGN_CHECK_PDF = CHECK_SIGN + "/pdf";
    public static final String SIGN_CHECK = CHECK_SIGN + "/check_sign";
    public static final String INFO_CHECK = CHECK_SIGN + "/check_info";
    public static final String FACE_CHECK = CHECK_SIGN + "/check_face";
    public static final String FACE_RESULT = CHECK_SIGN + "/face_result";
    /**
     * IDCARD_CHECK leaves out the check_ prefix its neighbours use, giving "/CheckSign/idcard".
     */
    public static final String IDCARD_CHECK = CHECK_SIGN + "/idcard";

    /**
     * Although it is declared after the sign-check block, this uses the withdrawal prefix, giving
     * "/cashwithdrawal/devAndExpList".
     */
    public static final String REV_AND_EXP_LIST = CASH_WITHDRAWAL + "/devAndExpList";
}
