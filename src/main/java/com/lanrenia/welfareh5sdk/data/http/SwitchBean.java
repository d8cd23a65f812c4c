/*
 * Holds on/off feature flags for anti-addiction, login methods, SDK modules, payment methods and
 * red-dot prompts. Each flag is a private boolean with a default. Five flags default to false: the
 * agreement tick, WeChat login, privacy alert, welfare red dot and certification red dot. All the
 * others default to true. The class has no setters, so callers see these defaults whenever nothing
 * else writes the fields. Getters exist for only some of the flags.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 开关*/

public class SwitchBean {

    /**
     * With these defaults, a feature stays on when its value is never supplied. The exceptions are
     * the false-defaulted prompts and switches further down.
     */
    private boolean login_fcm=true;//是否开启登录防沉迷接口
    private boolean pay_fcm=true;//是否开启支付防沉迷接口
    private boolean regster_fcm=true;//是否开启注册防沉迷接口
    private boolean login_phone=true;//是否开启登录手机号码模块
    private boolean captcha_switch=true;//验证码开关   关闭开关后，提交时不调用验证码接口
    private boolean addiction_switch=true;//实名认证开关，关闭后隐藏模块
    private boolean h5_sdk_hand_coin=true;//手游币隐藏开关,false，关闭后隐藏模块
    private boolean h5_sdk_coupon=true;// 优惠券开关
    private boolean h5_sdk_point=true;//平台代金券开关
    private boolean h5_sdk_vip_club=true;//  会员俱乐部开关
    private boolean h5_sdk_red_packet=true;//  代金券开关
    private boolean h5_sdk_account=true;// 常用功能-快速登录开关
    private boolean h5_sdk_welfare=true;//福利开关
    private boolean h5_sdk_notice=true;// 通知开关
    private boolean h5_sdk_service=true;//  更多服务开关
    private boolean login_qq=true;//QQ登录开关
    private boolean login_wechat=true;//微信登录开关
    private boolean h5_sdk_account_login=true;//本服号登录开关
    private boolean h5_sdk_fast_register=true;//快速注册账号开关
    private boolean h5_sdk_rand_account=true;//  随机账号开关
    /**
     * When false, the user-agreement box starts unticked.
     */
    private boolean user_ticked_switch=false;//默认勾选用户协议  false-未勾选  true-勾选
    private boolean wechat_login_switch=false;//微信登录开关
    /**
     * When false, no privacy dialog appears on first login.
     */
    private boolean privacy_alert_switch=false;//首次登录弹出隐私协议弹框
    private boolean welfare_red_alert=false;//福利红点提示
    /**
     * The flags from this one down to coin_status have getters but are left out of toString.
     */
    private boolean float_ball=true;// 漂浮球开关
    private boolean alipay_switch=true;//支付宝开关
    private boolean wechat_switch=true;//微信开关
    private boolean coin_status=true;//余额支付开关
    private boolean certification_red_alert=false;//实名认证红点
    /**
     * These read-only getters cover ten of the flags. Flags without a getter, such as pay_fcm or
     * captcha_switch, can't be read from outside the class.
     */
    public boolean isLogin_fcm() {
        return login_fcm;
    }

    public boolean isRegster_fcm() {
        return regster_fcm;
    }

    public boolean isUser_ticked_switch() {
        return user_ticked_switch;
    }

    public boolean isPrivacy_alert_switch() {
        return privacy_alert_switch;
    }

    public boolean isWelfare_red_alert() {
        return welfare_red_alert;
    }

    public boolean isFloat_ball() {
        return float_ball;
    }

    public boolean isAlipay_switch() {
        return alipay_switch;
    }

    public boolean isWechat_switch() {
        return wechat_switch;
    }

    public boolean isCoin_status() {
        return coin_status;
    }

    public boolean isCertification_red_alert() {
        return certification_red_alert;
    }

    /**
     * Lists every flag except float_ball, alipay_switch, wechat_switch and coin_status.
     */
    @Override
    public String toString() {
        return "SwitchBean{" +
                "login_fcm=" + login_fcm +
                ", pay_fcm=" + pay_fcm +
                ", regster_fcm=" + regster_fcm +
                ", login_phone=" + login_phone +
                ", captcha_switch=" + captcha_switch +
                ", addiction_switch=" + addiction_switch +
                ", h5_sdk_hand_coin=" + h5_sdk_hand_coin +
                ", h5_sdk_coupon=" + h5_sdk_coupon +
                ", h5_sdk_point=" + h5_sdk_point +
                ", h5_sdk_vip_club=" + h5_sdk_vip_club +
                ", h5_sdk_red_packet=" + h5_sdk_red_packet +
                ", h5_sdk_account=" + h5_sdk_account +
                ", h5_sdk_welfare=" + h5_sdk_welfare +
                ", h5_sdk_notice=" + h5_sdk_notice +
                ", h5_sdk_service=" + h5_sdk_service +
                ", login_qq=" + login_qq +
                ", login_wechat=" + login_wechat +
                ", h5_sdk_account_login=" + h5_sdk_account_login +
                ", h5_sdk_fast_register=" + h5_sdk_fast_register +
                ", h5_sdk_rand_account=" + h5_sdk_rand_account +
                ", user_ticked_switch=" + user_ticked_switch +
                ", wechat_login_switch=" + wechat_login_switch +
                ", privacy_alert_switch=" + privacy_alert_switch +
                ", welfare_red_alert=" + welfare_red_alert +
                ", certification_red_alert=" + certification_red_alert +
                '}';
    }
}
