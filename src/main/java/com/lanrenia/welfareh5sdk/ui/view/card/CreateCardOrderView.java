/*
 * A card purchase page. The constructor fills the labels and an OrderInfo from the CardBean, and
 * the two payment rows start an Alipay or a WeChat flow. Each flow shows a progress dialog, asks
 * WelfareController for an order, and hides the dialog in either callback. Alipay runs the pay SDK
 * on a worker thread and queries the order afterwards; WeChat opens the pay page in SDKActivity.
 * The context must be an Activity, because both flows cast it.
 */
package com.lanrenia.welfareh5sdk.ui.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CardBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.CreateVipOrderResult;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;

import java.util.Map;

/**
 * 购买福利卡：展示卡片信息，通过微信或支付宝下单（createVipOrderWx / createVipOrderAli）
 */
public class CreateCardOrderView extends BaseView {

    /**
     * Collects the product, price and server order id, which are sent on to the order query or to
     * the pay page.
     */
    private final OrderInfo orderInfo = new OrderInfo();
    private final CardBean cardBean;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvCost;
    private TextView tvOriginalCost;
    private LinearLayout llWechat;
    private LinearLayout llAlipay;

    public CreateCardOrderView(Context context, CardBean cardBean) {
        super(context);
        // initData runs here, not in initView, because cardBean and orderInfo are only set after
        // the superclass constructor has returned.
        this.cardBean = cardBean;
        initData();
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_card_order";
    }

    @Override
    protected String getTitleName() {
        return "购买福利卡";
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewByIdStr("sdk7477_create_card_order_title_tv");
        tvDesc = (TextView) findViewByIdStr("sdk7477_create_card_order_desc_tv");
        tvCost = (TextView) findViewByIdStr("sdk7477_create_card_order_cost_tv");
        tvOriginalCost = (TextView) findViewByIdStr("sdk7477_create_card_order_original_cost_tv");
        llWechat = (LinearLayout) findViewByIdStr("sdk7477_create_card_order_wechat_ll");
        llAlipay = (LinearLayout) findViewByIdStr("sdk7477_create_card_order_alipay_ll");
        tvOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Payment rows switched off in the cached switches are hidden. If both are off, nothing
        // can be bought on this page.
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch()) {
            llAlipay.setVisibility(View.GONE);
        }
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()) {
            llWechat.setVisibility(View.GONE);
        }
    }

    private void initData() {
        CardBean.Data data = cardBean.getData();
        // Uses the nested data title, and falls back to the card's own title when data is null or
        // its title is empty.
        tvTitle.setText(data != null && !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : cardBean.getTitle());
        if (data != null) {
            tvDesc.setText(data.getDesc());
            tvCost.setText(String.format("￥%s", data.getCost()));
            tvOriginalCost.setText(String.format("原价￥%s", data.getOriginal_cost()));
            // Without data the amount stays unset, while the id, name and currency are still
            // filled in.
            orderInfo.setAmount(data.getCost());
        }
        orderInfo.setProductID(cardBean.getId());
        orderInfo.setProductName(cardBean.getTitle());
        orderInfo.setProductDesc(cardBean.getTitle());
        orderInfo.setCurrencyCode("CNY");
        llAlipay.setOnClickListener(v -> createAliOrder());
        llWechat.setOnClickListener(v -> createWxOrder());
    }

    private void createAliOrder() {
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");
        new WelfareController().createVipOrderAli(context, cardBean.getId(), "alipay",
                new WelfareController.ResultCallback<CreateOrderResult>() {
                    @Override
                    public void onSuccess(CreateOrderResult result) {
                        DialogHelper.getInstance().hideProgress();
                        // The server order id is stored before paying, so the later order query
                        // carries it.
                        orderInfo.setsPOrderID(result.order_id);
                        alipay(result);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        DialogHelper.getInstance().hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void alipay(final CreateOrderResult result) {
        final Activity activity = (Activity) context;
        // payV2 blocks until the pay UI finishes, so it runs off the main thread, and its result
        // is handled back on the UI thread.
        new Thread(() -> {
            Map<String, String> payResult = new PayTask(activity).payV2(result.orderinfo, true);
            activity.runOnUiThread(() -> {
                // Only status "9000" leads to an order query. Any other status, including a
                // missing one, shows the pay-failure dialog.
                if (TextUtils.equals(payResult.get("resultStatus"), "9000")) {
                    WelfateApi.getApi().queryOrder(activity, result.order_id,
                            CacheHelper.getCache().getGameRoleInfo(), orderInfo, false, false);
                } else {
                    DialogHelper.getInstance().payFail(activity);
                }
            });
        }).start();
    }

    private void createWxOrder() {
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");
        new WelfareController().createVipOrderWx(context, cardBean.getId(), "weixinh5",
                new WelfareController.ResultCallback<CreateVipOrderResult>() {
                    @Override
                    public void onSuccess(CreateVipOrderResult result) {
                        DialogHelper.getInstance().hideProgress();
                        weixinPay(result);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        DialogHelper.getInstance().hideProgress();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void weixinPay(CreateVipOrderResult result) {
        // 支付信息可能在顶层，也可能嵌套在 orderinfo 中
        CreateVipOrderResult.Orderinfo info = result.getOrderinfo();
        // Each field uses the top-level value unless that value is empty and a nested orderinfo
        // exists. Example: an empty top-level pay_url with a nested "x" gives "x", while a
        // top-level "y" gives "y" whatever the nested value is.
        String orderId = TextUtils.isEmpty(result.getOrder_id()) && info != null ? info.getOrder_id() : result.getOrder_id();
        String payUrl = TextUtils.isEmpty(result.getPay_url()) && info != null ? info.getPay_url() : result.getPay_url();
        String referer = TextUtils.isEmpty(result.getPay_referer()) && info != null ? info.getPay_referer() : result.getPay_referer();
        orderInfo.setsPOrderID(orderId);
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", payUrl);
        intent.putExtra("is_pay", true);
        intent.putExtra("order_id", orderId);
        // Role and order info are serialized with Gson at this point, so later changes to
        // orderInfo do not reach the pay page.
        intent.putExtra("game_role_info", new Gson().toJson(CacheHelper.getCache().getGameRoleInfo()));
        intent.putExtra("order_info", new Gson().toJson(orderInfo));
        intent.putExtra("referer", referer);
        ((Activity) context).startActivityForResult(intent, 1002);
    }
}
