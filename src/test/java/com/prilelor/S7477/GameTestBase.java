package com.prilelor.S7477;

import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.lanrenia.example.GameActivity;
import com.lanrenia.example.GameApplication;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.openapi.JyslSDK;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.FrameworkBackend;
import stub.GameApiBackend;

/**
 * The example game (GameApplication, GameActivity) on the host framework, the plug-in and the SDK,
 * each started afresh for a test; the game's buttons are pressed as a player would.
 */
@Config(application = GameApplication.class)
public abstract class GameTestBase extends SdkTestBase {

    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    /** A new process: host and plug-in state goes too, then the game's Application and activity start. */
    @Override
    protected void startGame() {
        // These singletons are cleared before onCreate, or the new process would reuse the old
        // instances.
        ReflectionHelpers.setStaticField(JyslSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(ProxyPluginSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(PrileLorConfig.class, "instance", null);
        // Clears the static login fields too, so that results come from this process only.
        PrileLorConfig.sUid = PrileLorConfig.sToken = PrileLorConfig.sUserName = null;
        // The same Application object runs onCreate again.
        app.onCreate();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = activity = controller.get();
    }

    /**
     * Restores the defaults that tests change, so no test inherits refused tokens, payType 2 or a
     * paid status.
     */
    @After
    public void resetBackends() {
        FrameworkBackend.refuseTokens(0);
        FrameworkBackend.setPayType(1);
        PayTask.setResultStatus("6001");
    }

    protected void press(Button button) {
        button.performClick();
    }

    /** The data of the last result with this code the game received, or null. */
    protected String result(int code) {
        String found = null;
        for (String r : activity.results) {
            // The trailing space keeps code 1 from matching "11 ..." or "13 ...".
            if (r.startsWith(code + " ")) {
                // Everything after the first space, which may itself hold spaces. No break, so the
                // last match wins.
                found = r.substring(r.indexOf(' ') + 1);
            }
        }
        return found;
    }

    protected long count(int code) {
        return activity.results.stream().filter(r -> r.startsWith(code + " ")).count();
    }

    /** Presses init, then login, and logs in with an existing account on the SDK's login screen. */
    protected SDKActivity login(String name) {
        GameApiBackend.addAccount(name, "secret01").idCard = "110101199003071233";
        SPUtil.save(app, "IS_ALREADY_REGISTER", true);
        // Granted before init, which comes next.
        grantDevicePermissions();
        press(activity.init);
        until(() -> result(1) != null);
        press(activity.login);
        SDKActivity screen = open(SDKActivity.class);
        // Does not wait for the result; initAndLogin does.
        typeAndClick(screen, name, "secret01");
        return screen;
    }

    /** {@link #login}, then waits for the login to reach the game. */
    protected SDKActivity initAndLogin(String name) {
        SDKActivity screen = login(name);
        until(() -> result(3) != null);
        return screen;
    }
}
