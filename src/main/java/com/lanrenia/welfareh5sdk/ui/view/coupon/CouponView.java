/*
 * Shows the user's coupons in a list. Construction starts a coupon-list request behind a progress
 * dialog, and on success the returned beans are wrapped in a CouponAdapter. Tapping a coupon's use
 * view replaces the web dialog's content with an order-creation view built from that coupon, and
 * that view's back button returns the dialog to its web page. setWebDialog has to be called before
 * any tap, since the click handler uses the dialog directly.
 */
package com.lanrenia.welfareh5sdk.ui.view.coupon;

import android.content.Context;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrenia.welfareh5sdk.data.CouponBean;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.dialog.WebDialog;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;

import java.util.List;

public class CouponView extends BaseView {

    private ListView lvCoupon;
    private WebDialog webDialog;

    public CouponView(Context context) {
        super(context);
        initData();
    }

    private List<CouponBean> couponBeans;

    @Override
    protected String getTitleName() {
        return "代金券";
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_pay_coupon";
    }

    @Override
    protected void initView() {
        lvCoupon = (ListView) findViewByIdStr("sdk7477_pay_coupon_lv");

    }


    public void setWebDialog(WebDialog webDialog) {
        this.webDialog = webDialog;
    }

    private void bindData() {
        CouponAdapter couponAdapter = new CouponAdapter(context, couponBeans);
        // Each tap builds a new order view for the tapped coupon and attaches it to the same web
        // dialog that this list is shown in.
        couponAdapter.setUseClickListener((v, bean, p) -> {
            CreateCoinOrderView orderView = new CreateCoinOrderView(context, bean);
            orderView.setWebDialog(webDialog);
            orderView.setBackClickListener(v1 -> webDialog.toWebPage());
            webDialog.toRawPage(orderView.getView());
        });
        lvCoupon.setAdapter(couponAdapter);
    }

    private void initData() {
        DialogHelper.getInstance().showProgress(context, "正在加载代金卷，请稍后...");
        new WelfareController().couponList(context, new WelfareController.ResultCallback<List<CouponBean>>() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                // On failure the list stays without an adapter and the error is shown.
                DialogHelper.getInstance().hideProgress();
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(List<CouponBean> data) {
                // The list is stored before bindData runs, because bindData reads couponBeans to
                // build the adapter; the progress dialog is hidden only once the list is bound.
                couponBeans = data;
                bindData();
                DialogHelper.getInstance().hideProgress();
            }
        });
    }
}
