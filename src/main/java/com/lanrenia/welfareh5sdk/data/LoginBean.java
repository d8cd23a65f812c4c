/*
 * Serializable login result holding uid, username and auth, each starting as "" so getters return
 * empty text rather than null until set, though setters still accept null.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private String uid = "";
    private String username = "";
    private String auth = "";

    public String getAuth() {
        return auth;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The label reads LoginResult rather than LoginBean, so searches through logged output
        // must use that name.
        return "LoginResult{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", auth='" + auth + '\'' +
                '}';
    }
}
