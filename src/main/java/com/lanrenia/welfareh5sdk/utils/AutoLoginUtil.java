/*
 * Keeps a most-recent-first list of account/password pairs as one Gson JSON string under
 * SPUtil.Key.RECENT_ACCOUNT. Every call re-reads and parses that string through getAccounts.
 * saveAccountInfo rewrites it whole, and the getters only read it.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.data.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号记录（最近的在前），每个账号保存最后一次的密码
 */
public class AutoLoginUtil {

    public static void saveAccountInfo(Context context, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<AccountBean> accounts = getAccounts(context);
        // Walks backwards so that removing an entry does not shift the indices still to be
        // checked, which drops every earlier copy of the account. Saving a into [b, a, c] gives
        // [a, b, c] with a's new password.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (account.equals(accounts.get(i).account)) {
                accounts.remove(i);
            }
        }
        AccountBean bean = new AccountBean();
        bean.account = account;
        bean.pwd = password;
        accounts.add(0, bean);
        SPUtil.save(context, SPUtil.Key.RECENT_ACCOUNT, new Gson().toJson(accounts));
    }

    public static List<String> getHistoryList(Context context) {
        List<String> list = new ArrayList<>();
        for (AccountBean bean : getAccounts(context)) {
            list.add(bean.account);
        }
        return list;
    }

    /**
     * Matches by exact, case-sensitive equals and returns "" when the account is not stored, the
     * same as with no history at all.
     */
    public static String getLastLoginPwd(Context context, String account) {
        for (AccountBean bean : getAccounts(context)) {
            if (bean.account.equals(account)) {
                return bean.pwd;
            }
        }
        return "";
    }

    private static List<AccountBean> getAccounts(Context context) {
        String json = SPUtil.get(context, SPUtil.Key.RECENT_ACCOUNT, "");
        // An empty stored string skips parsing, and a null from Gson also becomes a new empty
        // list, so callers never get null.
        List<AccountBean> accounts = TextUtils.isEmpty(json) ? null
                : new Gson().<List<AccountBean>>fromJson(json, new TypeToken<List<AccountBean>>() {
                }.getType());
        return accounts == null ? new ArrayList<AccountBean>() : accounts;
    }
}
