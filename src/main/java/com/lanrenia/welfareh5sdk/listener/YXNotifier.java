/*
 * Holds one shared registry of the result callbacks for login, logout, pay, exit and privacy
 * policy. Callers register each callback through its setter, and other code reads it back through
 * the matching getter. Every slot starts as null, and a later set replaces the earlier one, so a
 * getter returns null until its setter has run. getInstance creates the shared instance lazily,
 * using double-checked locking.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 所有方法的回调（登录、登出、支付等）
 * <p/>
 * 采用单例模式
 */
public class YXNotifier {

    /**
     * volatile so that the unlocked first null check in getInstance sees a fully built object once
     * another thread has published it.
     */
    private volatile static YXNotifier INSTANCE;

    private LoginNotifier loginNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;
    private LogoutNotifier logoutNotifier;
    private PolicyListener policyListener;


    public static YXNotifier getInstance() {
        if (INSTANCE == null) {
            synchronized (YXNotifier.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YXNotifier();
                }
            }
        }
        return INSTANCE;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public PolicyListener getPolicyListener() {
        return policyListener;
    }

    /**
     * 设置退出应用接口
     */
    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    /**
     * 设置登录回调接口
     */
    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    /**
     * 设置登出回调接口
     */
    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    /**
     * 设置支付回调接口
     */
    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    /**
     * 设置政策隐私权限弹窗接口
     */
    public void setPolicyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
    }
}
