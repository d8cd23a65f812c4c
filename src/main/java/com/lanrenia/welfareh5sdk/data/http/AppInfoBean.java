/*
 * Describes how the app is shown and the links it uses: names, logo, service, group, policy,
 * verification, draw and rebate addresses, plus a floating-ball side and a pay-check flag. It
 * extends BaseData, so it also carries the code, type and msg of the response. Most string fields
 * start as "", so a getter returns "" rather than null unless a setter has stored null. Two
 * getters add logic: getPublic_accounts2 falls back to the first verification address, and
 * ifPayCheck turns the payCheck string into a boolean. The other accessors just read or write
 * their field.
 */
package com.lanrenia.welfareh5sdk.data.http;

import android.text.TextUtils;

/**
 * APP展示信息*/

public class AppInfoBean extends BaseData {
    /**
     * 1.右侧(默认)  2.左侧
     */
    public String floating_ball_pattern = "1";//漂浮球模式

    /**
     * The "" starting values mean callers can test these with isEmpty or equals and not get a
     * NullPointerException from a field that was never set.
     */
    private String appid="";//APPID
    private String appname="";//APP名字
    private String dev_name="";//开发者公司名
    private String content="";//APP介绍
    private String logo="";//APPLOGO
    private String home_url="";//跳转网站域名
    private String qrcode_url="";//跳转网站二维码
    private String qq_url="";//拉交QQ群
    private String tg_url="";//拉交TGQQ群
    private String kf_url="";//客服官方地址
    private String kf_vip_url="";//客服VIP地址
    /**
     * This is the only private string field with a non-empty default, so getPolicy_url returns a
     * usable address even when nothing has been set.
     */
    private String policy_url="https://policy.example/youxi/";//政策说明地址
    private String public_accounts="";//公安填报核验第一地址
    private String public_accounts2="";//公安填报核验第二地址
    private String lottery_draw_url="";//抽奖地址
    private String rebate_url="";//返利地址
    /**
     * This field has a getter and appears in toString, but the class has no setter for it.
     */
    private String lelire="";
    /**
     * This field is public and has no getter. It is read only by ifPayCheck and is left out of
     * toString.
     */
    public String payCheck="";//支付校验

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public String getTg_url() {
        return tg_url;
    }

    public String getKf_url() {
        return kf_url;
    }

    public String getKf_vip_url() {
        return kf_vip_url;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public String getPublic_accounts() {
        return public_accounts;
    }


    /**
     * When the second address is null or "", the first one is returned instead. For example,
     * public_accounts2="" and public_accounts="a" gives "a". If both are empty, the result is
     * whatever public_accounts holds.
     */
    public String getPublic_accounts2() {
        if(TextUtils.isEmpty(public_accounts2)){

            return public_accounts;
        }
        return public_accounts2;
    }

    public String getLottery_draw_url() {
        return lottery_draw_url;
    }

    public String getRebate_url() {
        return rebate_url;
    }

    /**
     * Per the field's note, "1" means the right side (the default) and "2" means the left. The
     * value is returned as stored and is not checked against those two.
     */
    public String getFloating_ball_pattern() {
        return floating_ball_pattern;
    }

    public String getLelire() {
        return lelire;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }

    public void setTg_url(String tg_url) {
        this.tg_url = tg_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public void setKf_vip_url(String kf_vip_url) {
        this.kf_vip_url = kf_vip_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public void setPublic_accounts(String public_accounts) {
        this.public_accounts = public_accounts;
    }

    public void setPublic_accounts2(String public_accounts2) {
        this.public_accounts2 = public_accounts2;
    }

    public void setLottery_draw_url(String lottery_draw_url) {
        this.lottery_draw_url = lottery_draw_url;
    }

    public void setRebate_url(String rebate_url) {
        this.rebate_url = rebate_url;
    }

    public void setFloating_ball_pattern(String floating_ball_pattern) {
        this.floating_ball_pattern = floating_ball_pattern;
    }

    /**
     * Returns true only for the exact string "1". Null, "", "0", " 1" and any other value all
     * return false.
     */
    public boolean ifPayCheck(){
        if(TextUtils.isEmpty(payCheck)){
            return false;
        }
        if(payCheck.equals("1")){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Includes every private field and floating_ball_pattern, but not payCheck.
     */
    @Override
    public String toString() {
        return "AppInfoBean{" +
                "appid='" + appid + '\'' +
                ", appname='" + appname + '\'' +
                ", dev_name='" + dev_name + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                ", home_url='" + home_url + '\'' +
                ", qrcode_url='" + qrcode_url + '\'' +
                ", qq_url='" + qq_url + '\'' +
                ", tg_url='" + tg_url + '\'' +
                ", kf_url='" + kf_url + '\'' +
                ", kf_vip_url='" + kf_vip_url + '\'' +
                ", policy_url='" + policy_url + '\'' +
                ", public_accounts='" + public_accounts + '\'' +
                ", public_accounts2='" + public_accounts2 + '\'' +
                ", floating_ball_pattern='" + floating_ball_pattern + '\'' +
                ", lottery_draw_url='" + lottery_draw_url + '\'' +
                ", rebate_url='" + rebate_url + '\'' +
                ", lelire='" + lelire + '\'' +
                '}';
    }
}
