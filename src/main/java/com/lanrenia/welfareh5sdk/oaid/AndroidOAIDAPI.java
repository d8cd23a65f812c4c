/*
 * Hands out a device OAID through a lazily created singleton. Both lookups read the preference key
 * DEVICE_OAID and fall back to an empty string. The callback form passes that same value back at
 * once, on the caller's thread.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.app.Application;
import android.content.Context;

import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * OAID 获取。此处没有可用的 OAID 提供方：返回 SDK 存于 DEVICE_OAID 的值，没有时为 ""
 */
public class AndroidOAIDAPI {

    private static volatile AndroidOAIDAPI instance;
    private Application application;

    public static AndroidOAIDAPI getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (AndroidOAIDAPI.class) {
                if (instance == null) {
                    instance = new AndroidOAIDAPI();
                }
            }
        }
        return instance;
    }

    /**
     * 同意隐私政策后调用
     */
    public void initApplication(Application application) {
        this.application = application;
    }

    public String getOAID(Context context) {
        return SPUtil.get(context, Constant.DEVICE_OAID, "");
    }

    public void getOAID(Context context, OAIDCallback callback) {
        // Runs synchronously, so onResult is called before this method returns.
        callback.onResult(getOAID(context));
    }

    public interface OAIDCallback {
        void onResult(String oaid);
    }
}
