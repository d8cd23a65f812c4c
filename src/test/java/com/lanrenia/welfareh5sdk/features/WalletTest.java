/*
 * Drives the native wallet pages that the user centre's JavaScript bridge opens through
 * walletOption. Type 1 opens the coin recharge page and type 3 opens a card order page built from
 * the card info in the payload. openCentre logs in, shows the centre dialog and returns the
 * "7477H5SDK" interface of its WebView. It also stores the dialog in centre, which settle and
 * every view lookup read, so each test calls it first. The tests then tap native views, wait for
 * the shown totals through settle, and check the order request the server receives, the order the
 * backend records and the SDKActivity started to pay.
 */
package com.lanrenia.welfareh5sdk.features;

import static com.lanrenia.welfareh5sdk.features.CentreTest.page;
import static com.lanrenia.welfareh5sdk.features.CentreTest.text;
import static com.lanrenia.welfareh5sdk.features.CentreTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrenia.welfareh5sdk.SdkTestBase;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.dialog.PayResultDialog;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.GameApiBackend;
import stub.StubServer;

/** Job 3: walletOption 1/2/3 open the coin recharge page, the coupon list and the card order page in the centre. */
public class WalletTest extends SdkTestBase {

    /**
     * Set by openCentre and null until then; settle and every findViewById in the tests go through
     * it.
     */
    private CenterDialog centre;

    /**
     * Returning the registered interface lets a test call walletOption directly, as the centre
     * page's script would.
     */
    private WebDialog.InJavaScript openCentre() {
        loginExisting("player01", "secret01");
        DialogHelper.getInstance().showCenterDialog(game, APIs.CENTER_URL);
        centre = (CenterDialog) ShadowDialog.getLatestDialog();
        // The interface is looked up by its registered name on the centre's WebView, taken through
        // CentreTest.web.
        return (WebDialog.InJavaScript) shadowOf(web(centre)).getJavascriptInterface("7477H5SDK");
    }

    @Test
    public void rechargePageTakesACouponFromTheListAndOrdersWithIt() throws Exception {
        WebDialog.InJavaScript bridge = openCentre();
        bridge.walletOption(page("{\"type\":1}"));
        settle("sdk7477_create_coin_order_cost_tv", "￥6");
        assertEquals("充值手游币 ￥6", text(centre, "sdk7477_base_view_title") + " " + text(centre, "sdk7477_create_coin_order_cost_tv"));
        // While a native page is up, the centre's "container" view is GONE; the back tap at the
        // end restores it.
        assertEquals(View.GONE, centre.findViewById(RUtil.id("container")).getVisibility());

        // Tapping the coupon row swaps the recharge page for the coupon list, which has its own
        // title.
        centre.findViewById(RUtil.id("sdk7477_create_coin_order_coupon_ll")).performClick();
        settle("sdk7477_pay_coupon_item_min_pay", "满30元可用");
        assertEquals("代金券", text(centre, "sdk7477_base_view_title"));
        // Using the listed coupon returns to the recharge page with the coupon applied.
        centre.findViewById(RUtil.id("sdk7477_pay_coupon_item_use")).performClick();
        // With the coupon the total is 30 - 5 = 25: the cost shows ￥25, the original ￥30 and the
        // deduction 5.
        settle("sdk7477_create_coin_order_original_cost_tv", "原价￥30");
        // 6 is below the coupon's minimum: 30 is the first amount it allows
        assertEquals("￥25 原价￥30 （已抵扣5元） -￥5", text(centre, "sdk7477_create_coin_order_cost_tv") + " "
                + text(centre, "sdk7477_create_coin_order_original_cost_tv") + " "
                + text(centre, "sdk7477_create_coin_order_discount_tv") + " "
                + text(centre, "sdk7477_create_coin_order_coupon_money_tv"));

        centre.findViewById(RUtil.id("sdk7477_create_coin_order_wechat_ll")).performClick();
        // The request carries the coupon id and the pre-discount pay_money 30.0 for product
        // coin_30, while the order the backend records has amount 25.0, the price after the
        // coupon.
        StubServer.Request create = server.await("Pay/createOrder", 5000);
        assertEquals("1 30.0 coin_30 weixinh5", create.get("ticket_id") + " " + create.get("pay_money") + " "
                + create.get("product_id") + " " + create.get("pay_type"));
        GameApiBackend.Order order = GameApiBackend.lastOrder();
        assertEquals(25.0, order.amount, 0.001);
        // Paying by WeChat starts SDKActivity on the order's wxpay page under BASE_URL, with the
        // order id passed as an extra.
        Intent pay = nextStart(SDKActivity.class);
        assertEquals(GameApiBackend.BASE_URL + "order/wxpay?order_id=" + order.id, pay.getStringExtra("webview_url"));
        assertEquals(order.id, pay.getStringExtra("order_id"));

        // Back closes the native page: "container" shows again and "raw_page" is hidden.
        centre.findViewById(RUtil.id("sdk7477_base_view_back")).performClick();
        assertEquals(View.VISIBLE, centre.findViewById(RUtil.id("container")).getVisibility());
        assertEquals(View.GONE, centre.findViewById(RUtil.id("raw_page")).getVisibility());
    }

    @Test
    public void cardPageShowsItsCardAndOrdersItByWeChatAndAlipay() throws Exception {
        WebDialog.InJavaScript bridge = openCentre();
        // The card data gives cost 30 and original_cost 60, which the page shows as ￥30 and 原价￥60.
        bridge.walletOption(page("{\"type\":3,\"cardinfo\":{\"id\":\"1\",\"title\":\"月卡\",\"data\":{\"title\":\"尊享月卡\","
                + "\"desc\":\"每日领取10手游币\",\"cost\":30,\"original_cost\":60,\"coin\":300,\"day\":30}}}"));
        settle("sdk7477_create_card_order_cost_tv", "￥30");
        assertEquals("尊享月卡 每日领取10手游币 ￥30 原价￥60", text(centre, "sdk7477_create_card_order_title_tv") + " "
                + text(centre, "sdk7477_create_card_order_desc_tv") + " " + text(centre, "sdk7477_create_card_order_cost_tv")
                + " " + text(centre, "sdk7477_create_card_order_original_cost_tv"));

        centre.findViewById(RUtil.id("sdk7477_create_card_order_wechat_ll")).performClick();
        // The card id "1" goes out as goods, and the recorded amount is the card's cost (30), not
        // original_cost (60).
        StubServer.Request create = server.await("Pay/createVipOrder", 5000);
        assertEquals("1 weixinh5", create.get("goods") + " " + create.get("pay_way"));
        GameApiBackend.Order order = GameApiBackend.lastOrder();
        assertEquals(30.0, order.amount, 0.001);
        Intent pay = nextStart(SDKActivity.class);
        assertEquals(GameApiBackend.BASE_URL + "order/wxpay?order_id=" + order.id, pay.getStringExtra("webview_url"));
        // The pay page also gets BASE_URL as its referer extra.
        assertEquals(GameApiBackend.BASE_URL, pay.getStringExtra("referer"));

        // Alipay answers unpaid here (the stand-in's default): the order string reaches it, the page shows the failure
        server.clear();
        // server.clear() above lets this await return the Alipay request rather than the WeChat
        // one already received.
        centre.findViewById(RUtil.id("sdk7477_create_card_order_alipay_ll")).performClick();
        assertEquals("alipay", server.await("Pay/createVipOrder", 5000).get("pay_way"));
        until(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
        // The order string handed to Alipay carries the amount with two decimals: cost 30 becomes
        // "30.00".
        assertEquals("order_id=" + GameApiBackend.lastOrder().id + "&amount=30.00", PayTask.lastOrderInfo);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(RUtil.id("sdk7477_pay_result_fail_ll")).isShown());
    }

    /** Runs the main looper 100 ms of its clock at a time (the pages post their totals then) until the view shows the text. */
    private void settle(String id, String shown) {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View view = centre.findViewById(RUtil.id(id));
            // contentEquals compares the CharSequence directly, so styled text still matches; a
            // view that is missing or is not a TextView keeps the wait going.
            return view instanceof TextView && shown.contentEquals(((TextView) view).getText());
        });
    }
}
