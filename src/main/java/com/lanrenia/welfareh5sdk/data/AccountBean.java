/*
 * Serializable pair of account and pwd strings kept in public fields, which toString renders on
 * one line.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

public class AccountBean implements Serializable {

    public String account;
    public String pwd;

    @Override
    public String toString() {
        return "AccountBean{" +
                "account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
