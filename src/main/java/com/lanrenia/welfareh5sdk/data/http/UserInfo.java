/*
 * User profile response fields. The int counts default to -1, meaning not supplied, and the status
 * fields are "1"/"0" strings.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 用户信息
 */
public class UserInfo extends BaseData {
    /**
     * A fixed id keeps serialized instances compatible, since BaseData is Serializable.
     */
    private static final long serialVersionUID = 1L;
    public String header_img = "";
    public String uid = "";

    /**
     * Each -1 default lets callers tell "not supplied" apart from a real 0, such as a coupon count
     * of 0.
     */
    public String username = "";
    /** vip等级 */
    public int vip_level= -1;
    /** 手游币 */
    public int hand_coin= -1;
    /** 优惠券数量，为0时显示0 */
    public int coupon_num= -1;
    /** 平台代金券 */
    public int point= -1;
    /** 手机认证状态1=已认证，0=未认证 */
    public String phone_status = "";
    /** 手机号码 */
    public String phone = "";
    /** 实名认证状态1=已认证，0=未认证 */
    public String real_name_status = "";
    /** 真实姓名 */
    public String real_name = "";
    /** 用户身份证号码，明文 */
    public String id_card = "";
    /** 是否设置支付密码，1=已设置，0=未设置 */
    public int pay_pwd_status= -1;
}
