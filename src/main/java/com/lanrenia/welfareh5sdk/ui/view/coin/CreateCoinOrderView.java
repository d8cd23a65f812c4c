/*
 * Builds a coin recharge page that loads coin packages, lets the user pick one, shows the price
 * with an optional coupon deduction, and starts payment through Alipay or a WeChat H5 web page.
 * Control runs from the constructor into initData, which fetches the list and calls bindData to
 * attach the adapter and click handlers. A pay click goes to createOrder, which fills orderInfo
 * and requests an order; on success, alipay or weixinPay takes over. The fields checkMoney,
 * checkCoupon and checkMoneyView hold the current selection and are shared by the click handlers,
 * setTvMoney and createOrder.
 */
package com.lanrenia.welfareh5sdk.ui.view.coin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CoinBean;
import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.adapter.BaseListHolder;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.List;
import java.util.Map;

public class CreateCoinOrderView extends BaseView {

    /**
     * One instance is reused for every order from this page; createOrder overwrites its product
     * fields and the success callback stores the server order id.
     */
    private final OrderInfo orderInfo = new OrderInfo();

    /**
     * May be set to null by setTvMoney when the chosen amount is below the coupon minimum, and by
     * the pay-success listener registered in createOrder.
     */
    private CouponBean checkCoupon;
    /**
     * Kept so the previously highlighted row can be turned back to grey when another row is
     * chosen.
     */
    private TextView checkMoneyView;
    private CoinBean checkMoney;

    private GridView gvMoney;
    private TextView tvCost;
    private TextView tvOriginalCost;
    private TextView tvDiscount;
    private TextView tvCouponMoney;
    private LinearLayout llWechat;
    private LinearLayout llAlipay;

    private List<CoinBean> coinBeans;

    public CreateCoinOrderView(Context context) {
        super(context);
        initData();
    }

    /**
     * The coupon's minimum payment becomes the adapter threshold, so the first package meeting it
     * is preselected.
     */
    public CreateCoinOrderView(Context context, CouponBean couponBean) {
        super(context);
        checkCoupon = couponBean;
        initData();
    }

    /**
     * 支付宝支付
     */
    private void alipay(final CreateOrderResult orderResult) {
        // payV2 is run off the main thread; the failure dialog is sent back to the UI thread with
        // runOnUiThread.
        new Thread(() -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask((Activity) context);
            // 调用支付接口
            Map<String, String> result = alipay.payV2(orderResult.orderinfo, true);
            String resultStatus = result.get("resultStatus");
            // Only this status leads to an order query; "6001" and every other status show the
            // same failure dialog.
            if (TextUtils.equals(resultStatus, "9000")) {
                WelfateApi.getApi().queryOrder((Activity) context
                        , orderResult.order_id, CacheHelper.getCache().getGameRoleInfo(), orderInfo, false, false);
            } else if ("6001".equals(resultStatus)) {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            } else {
                ((Activity) context).runOnUiThread(() -> DialogHelper.getInstance().payFail((Activity) context));
            }
        }).start();
    }

    private void bindData() {
        // Integer.parseInt on the coupon minimum: a coupon with minimum "50" preselects the first
        // package worth at least 50, and no coupon gives 0, which preselects the first bound
        // package.
        CreateCoinOrderMoneyAdapter adapter = new CreateCoinOrderMoneyAdapter(context, coinBeans, checkCoupon == null ? 0 : Integer.parseInt(checkCoupon.getMinpaymoney()));
        adapter.setOnDefaultCheckListener((view, coinBean, pos) -> {
            checkMoney = coinBean;
            setCheckMoneyView(view);
            setTvMoney();
        });
        gvMoney.setAdapter(adapter);
        gvMoney.setOnItemClickListener((parent, view, position, id) -> {
            // Compares money, not identity: if two packages share the same money, clicking the
            // second while the first is selected changes nothing.
            if (checkMoney == null || checkMoney.getMoney() != coinBeans.get(position).getMoney()) {
                checkMoney = coinBeans.get(position);
                // The row's BaseListHolder is read from the view tag to reach its money TextView.
                setCheckMoneyView((TextView) ((BaseListHolder) view.getTag()).getView("sdk7477_create_coin_order_money_item_money_tv"));
                setTvMoney();
            }
        });
        llAlipay.setOnClickListener(v -> createOrder("alipay"));

        llWechat.setOnClickListener(v -> createOrder("weixinh5"));
    }

    private void createOrder(final String type) {

        // Registered on each pay attempt; after a coin payment succeeds, the coupon is dropped and
        // the price refreshed. setWebDialog clears it when the dialog closes.
        CacheHelper.getCache().setOnCoinPaySuccessListener(() -> {
            checkCoupon = null;
            setTvMoney();
        });

        // Shown before the selection check, so both branches below must hide it.
        DialogHelper.getInstance().showProgress(context, "正在创建订单，请稍等...");

        if (checkMoney == null) {
            Toast.makeText(context, "请先选择金额", Toast.LENGTH_SHORT).show();
            DialogHelper.getInstance().hideProgress();
        } else {

            orderInfo.setProductID(checkMoney.getProduct_id());
            orderInfo.setAmount(checkMoney.getMoney());
            orderInfo.setProductName(checkMoney.getName());
            orderInfo.setProductDesc(checkMoney.getName());
            orderInfo.setCurrencyCode("CNY");

            // The coupon is sent as its user ticket id, or an empty string when none is chosen;
            // the amount sent in orderInfo is the package's full money.
            WelfateApi.getApi().pay((Activity) context
                    , type
                    , "1"
                    , checkCoupon == null ? "" : checkCoupon.getUserticketid()
                    , ""
                    , CacheHelper.getCache().getGameRoleInfo()
                    , orderInfo, new WelfareController.ResultCallback<CreateOrderResult>() {

                @Override
                public void onFailed(int code, String message) {
                    Toast.makeText(CreateCoinOrderView.this.context, message, Toast.LENGTH_SHORT).show();
                    DialogHelper.getInstance().hideProgress();
                }

                @Override
                public void onSuccess(CreateOrderResult result) {
                    // Stored before dispatch so queryOrder and the WeChat intent carry the server
                    // order id.
                    orderInfo.setsPOrderID(result.order_id);
                    if (type.equals("alipay")) {
                        alipay(result);
                    } else {
                        CreateCoinOrderView.this.weixinPay(result);
                    }
                    // Runs as soon as payment starts, not when it finishes: alipay returns after
                    // starting its thread and weixinPay after launching the activity.
                    DialogHelper.getInstance().hideProgress();
                }
            });
        }
    }

    private void initData() {
        DialogHelper.getInstance().showProgress(context, "正在加载数据，请稍等...");
        // On failure only the progress dialog is hidden; coinBeans stays null and bindData is
        // never called, so the grid and pay buttons get no handlers.
        new WelfareController().coinList(context, new WelfareController.ResultCallback<List<CoinBean>>() {
            @Override
            public void onFailed(int code, String message) {
                DialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onSuccess(List<CoinBean> result) {
                coinBeans = result;
                bindData();
                DialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * Resets the old row to dark text on grey, then marks the new one white on orange; view must
     * be non-null because it is dereferenced unconditionally.
     */
    private void setCheckMoneyView(final TextView view) {
        if (checkMoneyView != null) {
            checkMoneyView.setTextColor(Color.parseColor("#333333"));
            checkMoneyView.setBackground(context.getResources().getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_grey")));
        }
        checkMoneyView = view;
        checkMoneyView.setTextColor(Color.parseColor("#FFFFFF"));
        checkMoneyView.setBackground(context.getResources().getDrawable(RUtil.drawable("sdk7477_bg_create_coin_order_money_item_orange")));
    }

    private void setTvMoney() {
        // Posted 100 ms later through a Handler on the calling thread's looper. Example: money 100
        // with a coupon of 10 and minimum 50 shows "￥90", "原价￥100", "（已抵扣10元）" and "-￥10"; money
        // 30 is below 50, so the coupon is cleared for good and "￥30" is shown.
        new Handler().postDelayed(() -> {
            if (checkMoney == null) {
                tvCost.setText("￥0");
                tvOriginalCost.setText("");
                tvDiscount.setText("");
                tvCouponMoney.setText("");
            } else {
                if (checkCoupon == null || Integer.parseInt(checkCoupon.getMinpaymoney()) > checkMoney.getMoney()) {
                    checkCoupon = null;
                    tvCost.setText(String.format("￥%s", checkMoney.getMoney()));
                    tvOriginalCost.setText("");
                    tvDiscount.setText("");
                    tvCouponMoney.setText("");
                } else {
                    tvCost.setText(String.format("￥%s", checkMoney.getMoney() - Integer.parseInt(checkCoupon.getMoney())));
                    tvOriginalCost.setText(String.format("原价￥%s", checkMoney.getMoney()));
                    tvDiscount.setText(String.format("（已抵扣%s元）", checkCoupon.getMoney()));
                    tvCouponMoney.setText(String.format("-￥%s", checkCoupon.getMoney()));
                }
            }
        }, 100);
    }

    private void weixinPay(CreateOrderResult orderResult) {
        // For WeChat the orderinfo string is JSON; its pay_url is loaded and pay_referer is passed
        // as the referer.
        CreateOrderResult.OrderInfo info = new Gson().fromJson(orderResult.orderinfo, new TypeToken<CreateOrderResult.OrderInfo>() {
        }.getType());
        // Opens SDKActivity hosting WebFragment full screen with the order, role and order info as
        // JSON extras; the result returns to the host activity under request code 1002.
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
        intent.putExtra("cancelable", true);
        intent.putExtra("is_fullscreen", true);
        intent.putExtra("webview_url", info.pay_url);
        intent.putExtra("is_pay", true);
        intent.putExtra("order_id", orderResult.order_id);
        intent.putExtra("game_role_info", new Gson().toJson(CacheHelper.getCache().getGameRoleInfo()));
        intent.putExtra("order_info", new Gson().toJson(orderInfo));
        intent.putExtra("referer", info.pay_referer);
        ((Activity) context).startActivityForResult(intent, 1002);
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_coin_order";
    }

    @Override
    protected String getTitleName() {
        return "充值手游币";
    }

    @Override
    protected void initView() {
        gvMoney = (GridView) findViewByIdStr("sdk7477_create_coin_order_money_gv");
        tvCost = (TextView) findViewByIdStr("sdk7477_create_coin_order_cost_tv");
        tvOriginalCost = (TextView) findViewByIdStr("sdk7477_create_coin_order_original_cost_tv");
        tvDiscount = (TextView) findViewByIdStr("sdk7477_create_coin_order_discount_tv");
        tvCouponMoney = (TextView) findViewByIdStr("sdk7477_create_coin_order_coupon_money_tv");
        llWechat = (LinearLayout) findViewByIdStr("sdk7477_create_coin_order_wechat_ll");
        llAlipay = (LinearLayout) findViewByIdStr("sdk7477_create_coin_order_alipay_ll");
        // Strikes through the original price shown beside the discounted cost.
        tvOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The coupon picker opens only after setWebDialog was called; its back button swaps this
        // page's view back in.
        findViewByIdStr("sdk7477_create_coin_order_coupon_ll").setOnClickListener(v -> {
            if (webDialog != null) {
                CouponView couponView = new CouponView(context);
                couponView.setWebDialog(webDialog);
                couponView.setBackClickListener(view -> webDialog.toRawPage(getView()));
                webDialog.toRawPage(couponView.getView());
            }
        });

        // Each payment option is hidden when its server switch is off.
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch()) {
            llAlipay.setVisibility(View.GONE);
        }
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()) {
            llWechat.setVisibility(View.GONE);
        }
    }

    private WebDialog webDialog;

    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
        // Clearing the listener on dismiss stops a later coin-pay success from calling back into
        // this closed page.
        webDialog.setOnDismissListener(dialog -> CacheHelper.getCache().setOnCoinPaySuccessListener(null));
    }

    public interface OnCoinPaySuccessListener {
        void OnPaySuccess();
    }
}
