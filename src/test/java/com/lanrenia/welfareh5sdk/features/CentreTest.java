/*
 * Covers the float ball and the centre page. The first test finds FloatView among the game's decor
 * view children and taps it to open CenterDialog. It then checks that the ball is paused while the
 * dialog shows, hidden on onPause and detached on onDestroy. The second test opens the centre
 * through h5pay and calls the WebView's "7477H5SDK" interface as the page would. Each call passes
 * a JSON envelope naming its callbacks, and the answer is read back from the javascript: URL the
 * dialog loads. It also checks empty answers for other sites, pay results reaching PayNotifier,
 * and logoutSuccess returning the player to the login screen.
 */
package com.lanrenia.welfareh5sdk.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.SettingDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.GameApiBackend;

/** Jobs 1-2: the float ball and the centre page's bridge 7477H5SDK. */
public class CentreTest extends SdkTestBase {

    @Test
    public void floatBallShowsOpensCentrePausesHidesAndGoes() {
        loginExisting("player01", "secret01");
        sdk.onResume(game);
        // Moving the clock on 400 ms lets the ball, added after a delay, appear in the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        FloatView ball = null;
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // The last FloatView child wins; with none, ball stays null and the next line throws.
            ball = decor.getChildAt(i) instanceof FloatView ? (FloatView) decor.getChildAt(i) : ball;
        }
        assertEquals(View.VISIBLE, ball.getVisibility());

        tap(ball);
        CenterDialog centre = (CenterDialog) ShadowDialog.getLatestDialog();
        assertEquals(APIs.CENTER_URL, shadowOf(web(centre)).getLastLoadedUrl());
        assertTrue(FloatHelper.getInstance().isPaused());
        // A second tap while the centre shows opens no new dialog.
        tap(ball);
        assertEquals(centre, ShadowDialog.getLatestDialog());
        centre.dismiss();
        // Dismissing the centre un-pauses the ball.
        assertFalse(FloatHelper.getInstance().isPaused());

        sdk.onPause(game);
        shadowOf(Looper.getMainLooper()).idle();
        // onPause hides the ball through posted work, so the looper is idled first.
        assertEquals(View.GONE, ball.getVisibility());
        sdk.onDestroy(game);
        assertNull(ball.getParent());
    }

    @Test
    public void bridgeAnswersThePageAndActsForIt() throws Exception {
        loginExisting("player01", "secret01");
        String uid = GameApiBackend.account("player01").uid;
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        // The double quote in the name must be escaped in the answer's JSON, or the parsing below
        // would fail.
        role.setGameRoleName("战\"神");
        role.setGameRoleLevel(12);
        role.setCreateRoleTime("1700000000000");
        role.setServerStartTime("1690000000");
        sdk.reportRoleData(game, role);
        OrderInfo order = new OrderInfo();
        order.setcPOrderID("cp-1");
        order.setExtrasParams("extra");
        order.setAmount(6);
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String cpOrder, String extras, String sdkOrder) { events.add("paid:" + cpOrder + ":" + extras + ":" + sdkOrder); }
            public void onCancel(String message) { events.add("payCancel"); }
            public void onFailed(String cpOrder, String msg, String sdkOrder) { events.add("payFailed:" + cpOrder + ":" + msg); }
        });
        // h5pay keeps the order, so later payResult calls report against cp-1 and extra.
        GameHelper.getGameHelper().h5pay(game, role, order);
        CenterDialog centre = (CenterDialog) ShadowDialog.getLatestDialog();
        WebDialog.InJavaScript bridge = (WebDialog.InJavaScript) shadowOf(web(centre)).getJavascriptInterface("7477H5SDK");

        bridge.getAuth(page("{}"));
        JSONObject auth = answer(centre);
        // getAuth sends the stored token URL-encoded, while getAppInfo below sends it raw.
        assertEquals(URLUtil.encode(SPUtil.get(app, "h5sdk_token")), auth.getString("token"));
        assertEquals("player01", auth.getString("username"));
        assertEquals(uid, auth.getString("uid"));
        bridge.getGameInfo(page("{}"));
        // The millisecond creation time 1700000000000 comes back to the page as seconds.
        assertEquals("r1|一区|战\"神|1700000000", answer(centre).getString("role_id") + "|" + answer(centre).getString("server_name")
                + "|" + answer(centre).getString("role_name") + "|" + answer(centre).getString("role_create_time"));
        // Robolectric's getUrl() also follows the javascript: answers, so the page is loaded again
        web(centre).loadUrl(ReflectionHelpers.getField(centre, "mHomeUrl"));
        bridge.getAppInfo(page("{}"));
        assertEquals(SPUtil.get(app, "h5sdk_token"), answer(centre).getString("token"));
        bridge.getOrientation(page("{}"));
        assertEquals("1", answer(centre).getString("orientation"));
        bridge.hasApp(page("{\"packageName\":\"" + app.getPackageName() + "\"}"));
        // An installed package answers 1 and a missing one answers 2.
        assertEquals(1, answer(centre).getInt("isExist"));
        bridge.hasApp(page("{\"packageName\":\"com.example.none\"}"));
        assertEquals(2, answer(centre).getInt("isExist"));
        bridge.onlineTime(page("{}"));
        // onlineTime calls back with a bare number rather than a JSON object, so answer() cannot
        // read it.
        assertEquals("javascript:window['done'](" + GameHelper.getGameHelper().getOnlineTime() + ")",
                shadowOf(web(centre)).getLastLoadedUrl());
        bridge.copyToClipboard(page("{\"data\":\"CODE-7\"}"));
        assertEquals("CODE-7", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        bridge.openBrowser(page("{\"url\":\"https://api.gamesdk.example/h5/kf\"}"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://api.gamesdk.example/h5/kf", browser.getAction() + " " + browser.getData());
        // a page of another site gets neither the token nor the device
        web(centre).loadUrl("https://elsewhere.example/");
        bridge.getAuth(page("{}"));
        assertEquals(0, answer(centre).length());
        // The previous answer loaded a javascript: URL, so the other site is loaded again before
        // the next call.
        web(centre).loadUrl("https://elsewhere.example/");
        bridge.getAppInfo(page("{}"));
        assertEquals(0, answer(centre).length());

        // A successful result calls PayNotifier.onSuccess with the order's cp id and extras plus
        // the page's spOrderId; a failed one calls onFailed with payMsg and then the page's error
        // callback with no argument.
        bridge.payResult(page("{\"isSuccess\":true,\"spOrderId\":\"SDK9\",\"cp_uid\":\"" + uid + "\",\"username\":\"player01\"}"));
        bridge.payResult(page("{\"isSuccess\":false,\"payMsg\":\"支付失败\"}"));
        assertEquals("javascript:window['failed']()", shadowOf(web(centre)).getLastLoadedUrl());

        bridge.openDebugMode(page("{}"));
        SettingDialog settings = (SettingDialog) ShadowDialog.getLatestDialog();
        assertEquals(uid + " player01", text(settings, "tv_uid") + " " + text(settings, "tv_username"));
        assertFalse(text(settings, "tv_devicenum").isEmpty());
        settings.dismiss();

        bridge.closePage(page("{}"));
        // closePage dismisses the dialog only through posted work, so the clock is moved on 500
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(centre.isShowing());

        GameHelper.getGameHelper().h5pay(game, role, order);
        CenterDialog again = (CenterDialog) ShadowDialog.getLatestDialog();
        ((WebDialog.InJavaScript) shadowOf(web(again)).getJavascriptInterface("7477H5SDK")).logoutSuccess(page("{}"));
        // logoutSuccess dismisses the centre at once; the login screen's activity start follows on
        // the looper.
        assertFalse(again.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        SDKActivity login = open(SDKActivity.class);
        assertTrue(screen(login) instanceof LoginFragment);
        // The events list starts with "init" and "login:<uid>", so the pay and logout events sit
        // at positions 2 to 4.
        assertEquals("paid:cp-1:extra:SDK9", events.get(2));
        assertEquals("payFailed:cp-1:支付失败", events.get(3));
        assertEquals("logout", events.get(4));
    }

    /**
     * Builds the envelope every bridge method takes: success callback "done", error callback
     * "failed" and the given payload.
     */
    static String page(String payload) {
        return "{\"callback\":\"done\",\"callbackErr\":\"failed\",\"payload\":" + payload + "}";
    }

    /** The argument the page's callback was called with last. */
    static JSONObject answer(Dialog dialog) throws Exception {
        String url = shadowOf(web(dialog)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window['done']("));
        // Strips the prefix and the closing parenthesis, so "javascript:window['done']({"a":1})"
        // yields {"a":1}.
        return new JSONObject(url.substring("javascript:window['done']".length() + 1, url.length() - 1));
    }

    static WebView web(Dialog dialog) {
        return ReflectionHelpers.getField(dialog, "mWebView");
    }

    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(RUtil.id(id))).getText().toString();
    }

    /**
     * A DOWN and an UP at the same point 10 ms apart make a tap rather than a drag.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
