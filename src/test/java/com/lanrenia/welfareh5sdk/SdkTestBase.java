/*
 * Base class for the SDK's Robolectric tests. Before each test it starts the StubServer, resets
 * GameApiBackend and clears the SDK's static singletons by reflection, so each test sees a freshly
 * started game. It also registers login, logout and exit listeners that append strings such as
 * "login:<uid>" to events. Tests then use init, sdk.login and open to follow the SDK's activity
 * starts, and screen, view and click to work the fragment on top. Every wait goes through until,
 * which idles Robolectric's paused main looper and polls a condition for up to ten seconds.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.data.LoginBean;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.ExitNotifier;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.LoginNotifier;
import com.lanrenia.welfareh5sdk.listener.LogoutNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.utils.HttpUtil;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.GameApiBackend;
import stub.StubServer;

/**
 * Drives WelfareH5SDK as a game does, against the stand-in server; records what the game's
 * listeners receive in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * A copy-on-write list lets until read it with contains and stream while a listener appends,
     * with no ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Application app;
    protected StubServer server;
    protected WelfareH5SDK sdk;
    protected Activity game;

    @Before
    public void setUpSdk() {
        server = StubServer.start();
        // Clearing the received requests means received() and await see only this test's traffic.
        server.clear();
        GameApiBackend.reset();
        app = RuntimeEnvironment.getApplication();
        newProcess();
        YXNotifier.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(LoginBean bean) { events.add("login:" + bean.getUid()); }
            public void onFailed(String message) { events.add("loginFailed:" + message); }
        });
        YXNotifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String message) { events.add("logoutFailed:" + message); }
        });
        YXNotifier.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit"); }
            public void onCancel() { events.add("exitCancel"); }
        });
    }

    /** The SDK's in-memory state as after a restart of the game (preferences are kept). */
    protected void newProcess() {
        // These static fields hold the SDK's cached helpers and device data; any left set would
        // carry one test's state into the next.
        ReflectionHelpers.setStaticField(CacheHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(GameHelper.class, "gameHelper", null);
        ReflectionHelpers.setStaticField(DialogHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(FloatHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(HttpUtil.class, "device", null);
        ReflectionHelpers.setStaticField(HttpUtil.class, "imei", null);
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(YXKeyboard.class, "instance", null);
        ReflectionHelpers.setStaticField(Util.class, "lastIntervalTime", 0L);
        ReflectionHelpers.setStaticField(AnalysisHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(com.lanrenia.sdk.analy.util.ChannelUtil.class, "mChannel", null);
        AutoLoginFragment.isRunningLogin = false;
        // Nulling the static instance makes getSDK build a new one.
        WelfareH5SDK.sdk = null;
        sdk = WelfareH5SDK.getSDK();
        // The same Application is reused, so its preferences survive the restart.
        startGame();
    }

    /** The game's start: its Application hands itself to the SDK, then its activity opens. */
    protected void startGame() {
        // initApplication runs before the activity is built, as from a game's Application.
        sdk.initApplication(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** init with the server's current switches; waits for InitListener.onSuccess. */
    protected void init() {
        sdk.init(game, new InitListener() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(int code, String msg) { events.add("initFailed:" + code + ":" + msg); }
        });
        // The wait ends on either outcome, so a failed init shows up as "initFailed:code:msg" in
        // events rather than as a timeout.
        until(() -> events.contains("init") || events.stream().anyMatch(e -> e.startsWith("initFailed")));
    }

    protected void grantDevicePermissions() {
        // With both permissions granted, sdk.login opens SDKActivity directly with no permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** A registered user who logs in through the login screen; returns the screen's activity. */
    protected SDKActivity loginExisting(String name, String password) {
        // The account gets an ID number that judgeId accepts, and IS_ALREADY_REGISTER makes
        // SDKActivity open on the account login screen whose fields typeAndClick fills.
        GameApiBackend.addAccount(name, password).idCard = "110101199003071233";
        SPUtil.save(app, "IS_ALREADY_REGISTER", true);
        grantDevicePermissions();
        init();
        sdk.login();
        SDKActivity screen = open(SDKActivity.class);
        typeAndClick(screen, name, password);
        until(() -> events.contains("login:" + GameApiBackend.account(name).uid));
        return screen;
    }

    protected void typeAndClick(SDKActivity screen, String name, String password) {
        ((TextView) view(screen, "et_account_login_account")).setText(name);
        ((TextView) view(screen, "et_account_login_password")).setText(password);
        click(screen, "btn_account_login");
    }

    /** Waits for the next start of the given activity and builds it. */
    protected <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity to resumed, so its fragment's views exist.
        return Robolectric.buildActivity(type, nextStart(type)).setup().get();
    }

    protected Intent nextStart(Class<?> type) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so starts of other activities
            // skipped here are gone for any later nextStart.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The screen on top in an SDKActivity. */
    protected Fragment screen(SDKActivity activity) {
        // Idling first commits any pending fragment transactions, so the fragment found is the one
        // actually on top.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(RUtil.id("sdk7477_fragment_container"));
    }

    protected View view(SDKActivity activity, String id) {
        // requireView throws if the top fragment has no view yet.
        return screen(activity).requireView().findViewById(RUtil.id(id));
    }

    protected void click(SDKActivity activity, String id) {
        // Resetting Util.lastClickTime before every click keeps the SDK from treating test clicks,
        // which come milliseconds apart, as repeats.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        view(activity, id).performClick();
    }

    /** The refusal of System.exit that {@link #assertExits} sets up. */
    private static final class ExitRefused extends SecurityException {
    }

    /** Runs a click whose path ends in System.exit, with a SecurityManager that refuses the exit. */
    protected static void assertExits(Runnable click) {
        // Only permissions named exitVM are refused; every other check passes, including the one
        // that lets the finally block remove this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new ExitRefused();
                }
            }
        });
        try {
            click.run();
            // fail throws AssertionError, which the catch below does not take, so a click that
            // returns normally fails the test.
            fail("System.exit expected");
        } catch (ExitRefused expected) {
            // the path ends the app
        } finally {
            // Removing the manager in finally stops it from refusing exits in later tests.
            System.setSecurityManager(null);
        }
    }

    /** Runs the main looper until the condition holds (the SDK's HTTP results arrive there). */
    protected static void until(BooleanSupplier condition) {
        // The ten-second deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric's paused main looper runs posted tasks only when idled, so results
            // posted by background HTTP threads run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The short sleep gives those background threads time to post before the next
                // poll.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
