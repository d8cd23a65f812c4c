/*
 * Endpoint URLs built by appending a path to BASE_URL, grouped into account, app, payment, and
 * role and welfare calls. Each one is a constant expression, so the Java compiler inlines it into
 * code that uses it. Changing BASE_URL therefore also requires recompiling that code.
 */
package com.lanrenia.welfareh5sdk.api.net;

/**
 * SDK 接口地址
 */
public class APIs extends BaseAPIs {
    //账号
    public static final String USER_ACCOUNT_CHECK = BASE_URL + "Openapi/User/checkAccount";
    /**
     * Paths follow the pattern "Openapi/<Module>/<action>", and the action keeps its camel case
     * exactly as written, for example "autoLogin".
     */
    public static final String ACCOUNT_LOGIN = BASE_URL + "Openapi/User/login";
    public static final String AUTO_LOGIN = BASE_URL + "Openapi/User/autoLogin";
    public static final String REGISTER = BASE_URL + "Openapi/User/register";
    /**
     * This has its own "accountRegister" path, separate from REGISTER.
     */
    public static final String ACCOUNTREGISTER = BASE_URL + "Openapi/User/accountRegister";
    public static final String SEND_SMS = BASE_URL + "Openapi/User/sendSms";
    public static final String PHONE_LOGIN = BASE_URL + "Openapi/User/phoneLogin";
    public static final String REAL_NAME = BASE_URL + "Openapi/User/realName";
    public static final String USER_INFO = BASE_URL + "Openapi/User/info";
    public static final String CHECK_ACCOUNT_STATE = BASE_URL + "Openapi/User/accountState";
    public static final String UPDATE_USER_PAY_PWD = BASE_URL + "Openapi/User/setPayPwd";
    public static final String USER_LEVEL = BASE_URL + "Openapi/User/level";
    //应用
    public static final String APP_INFO = BASE_URL + "Openapi/App/info";
    /**
     * The app-level calls are spread across three server modules: App, Notice and Device.
     */
    public static final String SWITCH_INIT = BASE_URL + "Openapi/App/switch";
    public static final String GAME_NOTICE = BASE_URL + "Openapi/Notice/game";
    public static final String USER_NOTICE = BASE_URL + "Openapi/Notice/user";
    public static final String DEVICE_BANNED = BASE_URL + "Openapi/Device/banned";
    public static final String WHITE_LIST = BASE_URL + "Openapi/Device/whiteList";
    //支付
    public static final String COIN_LIST = BASE_URL + "Openapi/Pay/coinList";
    public static final String COUPON_LIST = BASE_URL + "Openapi/Pay/couponList";
    public static final String CREATE_ORDER = BASE_URL + "Openapi/Pay/createOrder";
    public static final String QUERY_ORDER = BASE_URL + "Openapi/Pay/queryOrder";
    /**
     * The constant's name and its path differ: PLATFORM_GAME_PAY points at "Pay/coinPay".
     */
    public static final String PLATFORM_GAME_PAY = BASE_URL + "Openapi/Pay/coinPay";
    public static final String CHECK_PAY_CODE = BASE_URL + "Openapi/Pay/checkPayCode";
    public static final String CREATE_VIP_ORDER = BASE_URL + "Openapi/Pay/createVipOrder";
    //角色与福利
    public static final String REPORT_ROLE_INFO = BASE_URL + "Openapi/Role/report";
    /**
     * The welfare endpoints, reward and minTask, sit under their own Welfare module.
     */
    public static final String REWARD = BASE_URL + "Openapi/Welfare/reward";
    public static final String MIN_TASK = BASE_URL + "Openapi/Welfare/minTask";
}
