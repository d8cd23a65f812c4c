/*
 * These tests drive the example game through its buttons and then check three things: the result
 * codes the game records, the requests the stub server received, and the screens that were
 * started. result(code) returns the data of the last result with that code, and count(code)
 * returns how many results had it. The backends are static and are set per test: FrameworkBackend
 * token refusals and pay type, GameApiBackend switches and orders, and the PayTask status.
 * GameTestBase resets the last three after each test. Tests that stop StubServer restart it in
 * finally and reassign server, because later received and await calls read through that field.
 */
package com.prilelor.S7477;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.MessageDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.prilelor.S7477.plugin.ProxyPayPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.FrameworkBackend;
import stub.GameApiBackend;
import stub.StubServer;

/** The game's calls through JyslSDK, the plug-in and the SDK, as the example game makes them. */
public class GameCallsTest extends GameTestBase {

    @Test
    public void initGivesIdsAndAnSdkFailureGivesCode2() throws Exception {
        // With no server, init cannot reach its backends, so the game must receive code 2 and not
        // code 1.
        StubServer.stop();
        try {
            press(activity.init);
            until(() -> result(2) != null);
        } finally {
            // The restart sits in finally so that a timed-out until still leaves a running server
            // for the rest of this test and for later tests.
            server = StubServer.start();
        }
        // Init is pressed again after newProcess, this time against the restarted server.
        newProcess();
        press(activity.init);
        until(() -> result(1) != null);
        JSONObject ids = new JSONObject(result(1));
        assertEquals("1001", ids.getString("game_id"));
        assertEquals("1", ids.getString("partner_id"));
        assertEquals("7477", ids.getString("channel_id"));
    }

    @Test
    public void loginIsCheckedOnTheFrameworkAndARejectedTokenReopensLoginOnce() throws Exception {
        // One token check is refused, so only the first login should be rejected and the retry
        // should pass.
        FrameworkBackend.refuseTokens(1);
        login("player01");
        // refused: the channel login is dropped and the login screen opens again, once
        SDKActivity again = open(SDKActivity.class);
        assertTrue(screen(again) instanceof LoginFragment);
        // After the refusal, exactly one authLogin has arrived and no login result (code 3) has
        // reached the game.
        assertEquals(1, server.received("sdk/authLogin").size());
        assertNull(result(3));
        typeAndClick(again, "player01", "secret01");
        until(() -> result(3) != null);

        // The second authLogin carries the uid of the account the backend holds for this name.
        assertEquals(GameApiBackend.account("player01").uid, server.received("sdk/authLogin").get(1).get("uid"));
        JSONObject login = new JSONObject(result(3));
        // The game's login data must match the user id and token stored in PrileLorConfig.
        assertEquals(PrileLorConfig.sUid, login.getString("user_id"));
        assertEquals(PrileLorConfig.sToken, login.getString("token"));
        assertEquals("player01", PrileLorConfig.sUserName);
        assertEquals(2, server.received("sdk/authLogin").size());
    }

    @Test
    public void logoutGivesCode7OnceAndReopensLoginOnce() {
        initAndLogin("player01");
        press(activity.logout);
        // Logout must give code 7 exactly once.
        assertEquals(1, count(7));
        SDKActivity again = open(SDKActivity.class);
        assertTrue(screen(again) instanceof LoginFragment);
        typeAndClick(again, "player01", "secret01");
        // A login result already exists from the first login, so the test waits for a second one;
        // waiting for result(3) != null would pass at once.
        until(() -> count(3) == 2);
        // one device check per login screen: the first login and the one reopened
        assertEquals(2, server.received("Openapi/Device/banned").size());
        // Logging in again on the reopened screen must not report another logout.
        assertEquals(1, count(7));
    }

    @Test
    public void payOpensTheOrderScreenForTheFrameworkOrder() throws Exception {
        // This sets the switch the game API backend serves to the order screen.
        GameApiBackend.switches.put("wechat_switch", false);
        initAndLogin("player01");
        press(activity.pay);
        SDKActivity screen = orderScreen();
        // The framework's order request is made for the user id the framework verified.
        assertEquals(PrileLorConfig.sUid, server.received("partner/orderId").get(0).get("userID"));
        // Closing the order screen without paying gives code 13 with the message asserted.
        click(screen, "sdk7477_create_order_close_iv");
        assertEquals("支付取消", new JSONObject(result(13)).getString("msg"));

        // paid: the provider's notice reaches the server before the SDK asks for the order
        PayTask.setResultStatus("9000");
        press(activity.pay);
        click(orderScreen(), "sdk7477_create_order_pay_btn");
        StubServer.Request created = server.await("Openapi/Pay/createOrder", 5000);
        // This polls up to 500 × 10 ms for the backend to record the order, because markPaid needs
        // its id.
        for (int i = 0; GameApiBackend.lastOrder() == null && i < 500; i++) {
            Thread.sleep(10); // the main looper stays paused: the SDK hears of the order only after this
        }
        GameApiBackend.markPaid(GameApiBackend.lastOrder().id);
        until(() -> result(9) != null);
        // The SDK order is created under the framework's order id.
        assertEquals(activity.lastOrder.getOrderID(), created.get("out_orderid"));

        // payType 2 from the framework: no SDK pay
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens started so far
        }
        // The started-activity queue was just drained, so a null on the later check means this pay
        // started nothing.
        FrameworkBackend.setPayType(2);
        press(activity.pay);
        // The test waits for the framework order id first, so the pay call has finished before the
        // test checks that no screen started.
        until(() -> activity.lastOrder.getOrderID() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The pay notice is sent with the server stopped, so it fails and the game must receive code
     * 11.
     */
    @Test
    public void aPayNoticeThatFailsGivesCode11() throws Exception {
        StubServer.stop();
        try {
            ProxyPayPlugin.notiServer(new DcPayParam(), "player01", "", "", "", "");
            until(() -> result(11) != null);
        } finally {
            server = StubServer.start();
        }
        assertEquals("支付失败", new JSONObject(result(11)).getString("msg"));
    }

    @Test
    public void roleCallsReportTheirFlagAndTimesInMs() {
        initAndLogin("player01");
        press(activity.createRole);
        // After create, the cached role has flag CREATE and level 1.
        assertRole(GameRoleInfo.CREATE, 1);
        until(() -> !GameApiBackend.roleReports.isEmpty());
        // The backend's role report gets the game's create time unchanged, while the cache holds
        // it ×1000 (see assertRole).
        assertEquals(String.valueOf(activity.role.getRoleCreateTime()), GameApiBackend.roleReports.get(0).get("create_time"));
        press(activity.enterGame);
        assertRole(GameRoleInfo.START, 1);
        press(activity.levelUp);
        // Only levelUp changes the level, from 1 to 2; enterGame keeps 1.
        assertRole(GameRoleInfo.UPGRADE, 2);
    }

    @Test
    public void resumeShowsTheFloatBallAfterLoginAndBackOpensTheExitDialog() {
        initAndLogin("player01");
        // Pause then resume shows the float ball again; idling 500 ms lets posted, delayed view
        // work run first.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, floatBall().getVisibility());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing alone hides the ball.
        assertEquals(View.GONE, floatBall().getVisibility());

        // Back only opens the exit dialog; the activity must not start finishing.
        activity.onBackPressed();
        MessageDialog exit = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) exit.findViewById(RUtil.id("sdk7477_dialog_message_title"))).getText());
        assertFalse(activity.isFinishing());
    }

    /** The SDK's order screen, checked to be for the framework's order id. */
    private SDKActivity orderScreen() {
        // The framework order id must exist and start with "FW" before the SDK screen is checked
        // against it.
        until(() -> activity.lastOrder.getOrderID() != null);
        String orderId = activity.lastOrder.getOrderID();
        assertTrue(orderId.startsWith("FW"));
        Intent intent = nextStart(SDKActivity.class);
        assertEquals(CreateOrderFragment.class.getSimpleName(), intent.getStringExtra("fragment_tag"));
        // The id must appear as a quoted JSON string value in order_info.
        assertTrue(intent.getStringExtra("order_info").contains("\"" + orderId + "\""));
        // Robolectric records the start but does not run it, so the screen is built from the
        // recorded intent.
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    /**
     * Checks the role that CacheHelper holds against the expected flag and level, and checks both
     * of its times.
     */
    private void assertRole(int flag, int level) {
        GameRoleInfo role = CacheHelper.getCache().getGameRoleInfo();
        assertEquals(flag, role.getCurrentFlag());
        assertEquals(level, role.getGameRoleLevel());
        // The cached times are milliseconds as text: a create time of 1600 seconds must be cached
        // as "1600000".
        String ms = activity.role.getRoleCreateTime() * 1000 + "";
        assertEquals(ms, role.getCreateRoleTime());
        assertEquals(ms, role.getServerStartTime());
    }

    /**
     * Returns the first FloatView among the decor view's direct children, or null when none is
     * attached.
     */
    private View floatBall() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatView) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }
}
