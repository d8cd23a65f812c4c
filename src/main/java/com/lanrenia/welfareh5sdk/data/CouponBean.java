/*
 * Getter/setter bean for one coupon, holding nine string fields, among them the amounts money and
 * minpaymoney and the expiry fields expiretime and expireTitle. Every field is a String and starts
 * null until its setter runs, so callers must parse any numeric or time value themselves.
 */
package com.lanrenia.welfareh5sdk.data;

public class CouponBean {
    private String expireTitle;
    /**
     * expiretime and expireTitle are set independently; nothing here keeps the title in step with
     * the time.
     */
    private String expiretime;
    private String game;
    private String minpaymoney;
    private String money;
    private String name;
    private String paytypelimit;
    private String uid;
    private String userticketid;

    public String getExpireTitle() {
        return expireTitle;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public String getGame() {
        return game;
    }

    /**
     * Kept as text; parse it before comparing it with a payment amount, since string order puts
     * "10" before "9".
     */
    public String getMinpaymoney() {
        return minpaymoney;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getPaytypelimit() {
        return paytypelimit;
    }

    public String getUid() {
        return uid;
    }

    public String getUserticketid() {
        return userticketid;
    }

    public void setExpireTitle(String expireTitle) {
        this.expireTitle = expireTitle;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setMinpaymoney(String minpaymoney) {
        this.minpaymoney = minpaymoney;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaytypelimit(String paytypelimit) {
        this.paytypelimit = paytypelimit;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserticketid(String userticketid) {
        this.userticketid = userticketid;
    }
}
