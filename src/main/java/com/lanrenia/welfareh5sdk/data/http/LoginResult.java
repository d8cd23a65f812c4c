/*
 * Login response: the user ids, name and token, plus an after-login dialog and anti-addiction
 * data. It adds these fields to BaseData's code, type and msg.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 登录类*/

public class LoginResult extends BaseData {
    public String uid;
    public String cp_uid;
    public String username;
    public String token;//令牌
    public String after_dialog;//登录时是否弹出广告框及内容
    /**
     * Per the field's note, 0 means no real-name dialog and 1 means show it. Any other int is
     * allowed.
     */
    public int anti_addiction;//实名状态 0:不弹框  1:弹框
    public int remainder_time;//剩余时间 秒

    /**
     * The int fields are printed inside quotes like the strings, so 0 appears as '0'.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "uid='" + uid + '\'' +
                ", cp_uid='" + cp_uid + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", after_dialog='" + after_dialog + '\'' +
                ", anti_addiction='" + anti_addiction + '\'' +
                ", remainder_time='" + remainder_time + '\'' +
                '}';
    }
}
