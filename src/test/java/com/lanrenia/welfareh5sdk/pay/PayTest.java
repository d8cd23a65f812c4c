/*
 * Runs the SDK's pay flow on the order screen, a CreateOrderFragment in SDKActivity, for WeChat,
 * Alipay and game coins, and the ways of closing that screen. setUpPay registers a PayNotifier
 * that writes each callback into events as a colon-joined string, and the tests wait on and assert
 * those strings. orderScreen calls sdk.pay with an order from order() and opens the started
 * SDKActivity, so each test logs in first. resultShownAsPaid reads the latest dialog's success
 * layout. The Alipay result status is set back to "6001" after each test; with it, an Alipay
 * payment ends as unpaid.
 */
package com.lanrenia.welfareh5sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.PayNotifier;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.CreateOrderFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PayFlatformGamePwdFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.SetCoinPwdFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import stub.GameApiBackend;

/** Jobs 1-4 of pay: the order screen with WeChat, Alipay and game coins, and its close. */
public class PayTest extends SdkTestBase {

    @Before
    public void setUpPay() {
        // Each callback adds one string, so onSuccess("CP2", "extra-CP2", id) adds
        // "paid:CP2:extra-CP2:" followed by the id.
        YXNotifier.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String cpOrder, String extras, String sdkOrder) { events.add("paid:" + cpOrder + ":" + extras + ":" + sdkOrder); }
            public void onCancel(String cpOrder) { events.add("cancel:" + cpOrder); }
            public void onFailed(String cpOrder, String msg, String sdkOrder) { events.add("failed:" + cpOrder + ":" + msg); }
        });
    }

    @After
    public void unpaidAgain() {
        // The status is static on PayTask, so the "9000" set by the Alipay test would otherwise
        // carry into later tests.
        PayTask.setResultStatus("6001");
    }

    @Test
    public void weChatPageClosesThenTheOrderQueryDecides() {
        loginExisting("payer01", "secret01");
        weChatRound("CP1", false);
        assertTrue(events.contains("failed:CP1:订单未支付"));
        assertFalse(resultShownAsPaid());

        GameApiBackend.Order paid = weChatRound("CP2", true);
        assertTrue(events.contains("paid:CP2:extra-CP2:" + paid.id));
        assertTrue(resultShownAsPaid());
    }

    /** Pays on the WeChat page (or not), closes it and waits for the game's answer. */
    private GameApiBackend.Order weChatRound(String cpOrder, boolean pay) {
        // No method is picked, and the order is still created as weixinh5, so WeChat is the
        // default.
        SDKActivity screen = orderScreen(cpOrder, 6);
        click(screen, "sdk7477_create_order_pay_btn");
        Intent pageStart = nextStart(SDKActivity.class);
        GameApiBackend.Order order = GameApiBackend.lastOrder();
        assertEquals("weixinh5", order.payType);
        // The pay page's intent is built into its own activity so its WebView can be inspected.
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, pageStart).setup().get();
        assertTrue(screen(page) instanceof WebFragment);
        ShadowWebView web = shadowOf((WebView) view(page, "web_view"));
        assertEquals(GameApiBackend.BASE_URL + "order/wxpay?order_id=" + order.id, web.getLastLoadedUrl());
        // The wxpay page is loaded with BASE_URL as its Referer header.
        assertEquals(GameApiBackend.BASE_URL, web.getLastAdditionalHttpHeaders().get("Referer"));
        if (pay) {
            // The order is marked paid before the page closes, so the query made after closing
            // finds it paid.
            GameApiBackend.markPaid(order.id);
        }
        click(page, "ll_back");
        assertTrue(page.isFinishing());
        // Both rounds send the same RESULT_CANCELED; only the order's state at the backend tells
        // them apart.
        shadowOf(screen).receiveResult(pageStart, Activity.RESULT_CANCELED, null);
        // Cancel events have no colon after the order id, so only a paid or failed event ends this
        // wait.
        until(() -> events.stream().anyMatch(e -> e.contains(":" + cpOrder + ":")));
        return order;
    }

    @Test
    public void alipayAnswerIsCheckedWithTheServer() throws InterruptedException {
        loginExisting("payer01", "secret01");
        SDKActivity screen = orderScreen("CP1", 6);
        click(screen, "sdk7477_create_order_alipay_cb");
        click(screen, "sdk7477_create_order_pay_btn");
        // With the default status the round ends in failed with the unpaid message.
        until(() -> events.contains("failed:CP1:订单未支付"));
        GameApiBackend.Order unpaid = GameApiBackend.lastOrder();
        assertEquals("alipay", unpaid.payType);
        // The order string given to Alipay starts with the new order's id.
        assertTrue(PayTask.lastOrderInfo.startsWith("order_id=" + unpaid.id));
        assertFalse(resultShownAsPaid());

        // the user pays in Alipay: the app answers "9000" and the provider tells the server
        PayTask.setResultStatus("9000");
        screen = orderScreen("CP2", 6);
        click(screen, "sdk7477_create_order_alipay_cb");
        click(screen, "sdk7477_create_order_pay_btn");
        long end = System.currentTimeMillis() + 10000; // the answer waits on the main looper meanwhile
        // lastOrder() moves off the unpaid order once the CP2 order is created, and markPaid needs
        // that new id; the wait gives up after 10 s.
        while (GameApiBackend.lastOrder() == unpaid && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Even with status "9000" the outcome comes from the server check, so the order must be
        // marked paid.
        GameApiBackend.markPaid(GameApiBackend.lastOrder().id);
        until(() -> events.contains("paid:CP2:extra-CP2:" + GameApiBackend.lastOrder().id));
        assertTrue(resultShownAsPaid());
    }

    @Test
    public void gameCoinsNeedAPasswordEnoughCoinsAndTheRightPin() {
        loginExisting("payer01", "secret01");
        GameApiBackend.Account account = GameApiBackend.account("payer01");
        // 20 coins are below the 30 this order costs.
        account.handCoin = 20;
        SDKActivity screen = orderScreen("CP1", 30);
        click(screen, "sdk7477_create_order_game_cb");
        click(screen, "sdk7477_create_order_pay_btn");
        // The account has no coin password yet, so pay first opens SetCoinPwdFragment.
        assertTrue(screen(screen) instanceof SetCoinPwdFragment);
        ((TextView) view(screen, "sdk7477_pay_set_coin_pwd_et")).setText("123456");
        ((TextView) view(screen, "sdk7477_pay_set_coin_pwd_re_et")).setText("123456");
        click(screen, "sdk7477_pay_set_coin_pwd_btn");
        // The wait ends when the cached user info shows the password set; the backend then holds
        // it.
        until(() -> CacheHelper.getCache().getmUserInfo().pay_pwd_status == 1);
        assertEquals("123456", account.coinPassword);
        assertTrue(screen(screen) instanceof CreateOrderFragment);
        // With the password set, 20 coins are not enough for 30: a toast appears and the order
        // screen stays.
        click(screen, "sdk7477_create_order_pay_btn");
        until(() -> "手游币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen(screen) instanceof CreateOrderFragment);

        SDKActivity second = orderScreen("CP2", 6);
        assertEquals("20", ((TextView) view(second, "sdk7477_create_order_hand_coin")).getText().toString());
        click(second, "sdk7477_create_order_game_cb");
        click(second, "sdk7477_create_order_pay_btn");
        // With a password and enough coins, pay opens the PIN screen.
        assertTrue(screen(second) instanceof PayFlatformGamePwdFragment);
        typePin(second, "654321");
        // A wrong PIN shows the error and empties the PIN field.
        until(() -> "支付密码错误".equals(((TextView) view(second, "pay_err_hint")).getText().toString()));
        assertEquals("", ((TextView) view(second, "et_pay_code")).getText().toString());
        // a tap beside the card closes the PIN screen with its keypad, a second one the order screen
        tapBeside(second);
        assertTrue(screen(second) instanceof CreateOrderFragment);
        assertNull(second.findViewById(RUtil.id("sdk7477_keyboard_ll")));
        tapBeside(second);
        assertTrue(second.isFinishing());

        sdk.pay(game, role(), order("CP3", 6));
        // The activity is built from the started intent through a controller so that it can be
        // recreated later.
        ActivityController<SDKActivity> rebuilt = Robolectric.buildActivity(SDKActivity.class, nextStart(SDKActivity.class)).setup();
        click(rebuilt.get(), "sdk7477_create_order_game_cb");
        click(rebuilt.get(), "sdk7477_create_order_pay_btn");
        // rebuilt by the system, the PIN screen takes the right PIN back to the order screen
        SDKActivity third = rebuilt.recreate().get();
        typePin(third, "123456");
        until(() -> screen(third) instanceof CreateOrderFragment);
        // The pay is then repeated on the recreated screen; this time the right PIN completes it.
        click(third, "sdk7477_create_order_game_cb");
        click(third, "sdk7477_create_order_pay_btn");
        typePin(third, "123456");
        // contains() matches the prefix, so any SDK order id after the last colon still passes.
        until(() -> events.contains("paid:CP3:extra-CP3:"));
        assertTrue(resultShownAsPaid());
        // The backend balance drops by the order: 20 - 6 = 14, and the cached user info catches up
        // later.
        assertEquals(14, account.handCoin);
        until(() -> CacheHelper.getCache().getmUserInfo().hand_coin == 14);
    }

    /** Types on the SDK's keypad, which opens when the PIN field is tapped. */
    private void typePin(SDKActivity screen, String pin) {
        // Tapping the field opens the keypad; idling the looper 100 ms lets it appear before its
        // buttons are looked up.
        view(screen, "et_pay_code").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (char digit : pin.toCharArray()) {
            // Each digit has its own button id, e.g. '6' maps to sdk7477_keyboard_btn_6.
            screen.findViewById(RUtil.id("sdk7477_keyboard_btn_" + digit)).performClick();
        }
    }

    private static void tapBeside(SDKActivity screen) {
        // Sends a single ACTION_DOWN at (1, 1) with zero times and no meta state to the activity's
        // onTouchEvent.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void closeBackAndTapBesideCancelAndNoScreenWithoutLogin() {
        // Without a login, pay shows a toast and starts no activity.
        sdk.pay(game, role(), order("CP0", 6));
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        loginExisting("payer01", "secret01");
        SDKActivity screen = orderScreen("CP1", 6);
        click(screen, "sdk7477_create_order_close_iv");
        SDKActivity back = orderScreen("CP2", 6);
        back.onBackPressed();
        SDKActivity beside = orderScreen("CP3", 6);
        tapBeside(beside);
        // Close icon, back and a tap beside each finish their screen and report a cancel, in that
        // order.
        assertTrue(screen.isFinishing() && back.isFinishing() && beside.isFinishing());
        assertEquals(Arrays.asList("cancel:CP1", "cancel:CP2", "cancel:CP3"),
                events.stream().filter(e -> e.startsWith("cancel")).collect(Collectors.toList()));
    }

    @Test
    public void payTappedTwiceLeavesNoSpinner() {
        loginExisting("payer01", "secret01");
        // This pay call is made again inside orderScreen; after that second call the first call's
        // dialog must no longer be showing.
        sdk.pay(game, role(), order("CP1", 6));
        Dialog first = ShadowDialog.getLatestDialog();
        orderScreen("CP1", 6);
        assertFalse(first.isShowing());
    }

    /**
     * Asserts that the started activity shows the order screen, so callers can tap its views at
     * once.
     */
    private SDKActivity orderScreen(String cpOrder, double amount) {
        sdk.pay(game, role(), order(cpOrder, amount));
        SDKActivity screen = open(SDKActivity.class);
        assertTrue(screen(screen) instanceof CreateOrderFragment);
        return screen;
    }

    private boolean resultShownAsPaid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(RUtil.id("sdk7477_pay_result_success_ll")).getVisibility() == View.VISIBLE;
    }

    /**
     * Product fields use the integer part of the amount (6 gives "gem_6"); the extras "extra-"
     * plus the CP order come back in paid events.
     */
    private static OrderInfo order(String cpOrder, double amount) {
        OrderInfo order = new OrderInfo();
        order.setcPOrderID(cpOrder);
        order.setProductID("gem_" + (int) amount);
        order.setProductName((int) amount + "钻石");
        order.setAmount(amount);
        order.setExtrasParams("extra-" + cpOrder);
        return order;
    }

    /**
     * The same role goes with every pay call in these tests.
     */
    static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇士");
        role.setGameRoleLevel(1);
        role.setCreateRoleTime("1700000000");
        role.setServerStartTime("1690000000000");
        return role;
    }
}
