/*
 * Lets the player pick how to pay for a game order and then starts that payment. createFragment
 * stores the order and role JSON as arguments. initData parses them and reads the cached coin
 * balance, and initView uses those values to show the amount, the balance and only the enabled
 * methods. onClick keeps exactly one method in payType, and pay() either sends a create-order
 * request for the WeChat H5 or Alipay route, or walks the coin route through login, password and
 * balance checks. Each route ends in a queryOrder call or in a call on the game's pay notifier.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.Map;

public class CreateOrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the order JSON; createFragment writes it and initData parses it into
     * mOrderInfo.
     */
    public static final String ORDER_INFO = "order_info";
    /**
     * Bundle key for the role JSON; parsed into roleInfo, which is passed along with the order on
     * every payment request.
     */
    public static final String ROLE_INFO = "role_info";
    OrderInfo mOrderInfo;
    GameRoleInfo roleInfo;
    private CheckBox wechat, alipay, game;
    private LinearLayout wechatLl, alipayLl, gameLl;
    private Button pay;
    private ImageView close;
    private TextView handCoinTv;
    /**
     * -1 until initData reads the cache; initView shows the number only when it is above zero, so
     * a zero balance keeps the layout's own text.
     */
    private int handCoin = -1;
    /**
     * Set by initView from the server switches and by onClick, then copied once by pay() when a
     * request starts.
     */
    private int payType = 1;// 1 微信支付 2 支付宝支付 3 游戏币支付

    /**
     * Asks for a user info refresh on every construction; initData later reads whatever the cache
     * holds at that moment.
     */
    public CreateOrderFragment() {
        WelfateApi.getApi().updateUserInfo();
    }

    /**
     * Keeps the raw JSON strings, so a malformed string is only noticed later in initData.
     */
    public static BaseFragment createFragment(String orderInfo, String roleInfo) {
        CreateOrderFragment createOrderFragment = new CreateOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_INFO, orderInfo);
        bundle.putString(ROLE_INFO, roleInfo);
        createOrderFragment.setArguments(bundle);
        return createOrderFragment;
    }

    @Override
    protected String getLayoutName() {
        return "sdk7477_create_order_fragment";
    }

    @Override
    protected void initData() {
        // Read once; a later refresh of the cached user does not change this field while the
        // screen is open.
        handCoin = CacheHelper.getCache().getmUserInfo().hand_coin;
        // A parse error is only logged, and the field that failed stays null; initView then leaves
        // the amount off the pay button.
        try {
            mOrderInfo = new Gson().fromJson(getArguments().getString(ORDER_INFO), new TypeToken<OrderInfo>() {
            }.getType());
            roleInfo = new Gson().fromJson(getArguments().getString(ROLE_INFO), new TypeToken<GameRoleInfo>() {
            }.getType());
        } catch (Exception e) {
            Log.i("HTTP", "订单解析失败，原因：" + e.getMessage());
        }
    }

    @Override
    protected void initView() {
        // Hides the shared progress dialog in case one is still showing when this screen builds
        // its views.
        DialogHelper.getInstance().hideProgress();
        wechat = findViewByIdStr("sdk7477_create_order_wechat_cb");
        alipay = findViewByIdStr("sdk7477_create_order_alipay_cb");
        game = findViewByIdStr("sdk7477_create_order_game_cb");
        wechatLl = findViewByIdStr("sdk7477_create_order_wechat_ll");
        alipayLl = findViewByIdStr("sdk7477_create_order_alipay_ll");
        gameLl = findViewByIdStr("sdk7477_create_order_game_ll");
        pay = findViewByIdStr("sdk7477_create_order_pay_btn");
        close = findViewByIdStr("sdk7477_create_order_close_iv");
        handCoinTv = findViewByIdStr("sdk7477_create_order_hand_coin");
        if (handCoin > 0) {
            handCoinTv.setText(String.valueOf(handCoin));
        }
        wechat.setOnClickListener(this);
        alipay.setOnClickListener(this);
        game.setOnClickListener(this);
        alipayLl.setOnClickListener(this);
        gameLl.setOnClickListener(this);
        wechatLl.setOnClickListener(this);
        pay.setOnClickListener(this);
        if (mOrderInfo != null)
            pay.setText("确认充值 ￥" + mOrderInfo.getAmount());
        close.setOnClickListener(this);

        // Fallback chain: with WeChat off, Alipay is selected (payType 2). If Alipay is off too,
        // coins are selected (payType 3). For example, WeChat on and Alipay off leaves payType at
        // 1 and only hides the Alipay row.
        if (!CacheHelper.getCache().getSwitchBean().isWechat_switch()) {
            wechatLl.setVisibility(View.GONE);
            wechat.setChecked(false);
            alipay.setChecked(true);
            payType = 2;
        }
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch()) {
            alipayLl.setVisibility(View.GONE);
            if (payType == 2) {
                wechat.setChecked(false);
                alipay.setChecked(false);
                game.setChecked(true);
                payType = 3;
            }
        }
        if (!CacheHelper.getCache().getSwitchBean().isCoin_status()) {
            gameLl.setVisibility(View.GONE);
        }
        // When every switch is off, the coin row is shown anyway and selected, so the screen still
        // offers one method.
        if (!CacheHelper.getCache().getSwitchBean().isAlipay_switch() &&
                !CacheHelper.getCache().getSwitchBean().isWechat_switch() &&
                !CacheHelper.getCache().getSwitchBean().isCoin_status()) {
            gameLl.setVisibility(View.VISIBLE);
            wechat.setChecked(false);
            alipay.setChecked(false);
            game.setChecked(true);
            payType = 3;
        }
    }

    @Override
    public void onClick(View v) {
        // A checkbox and its surrounding row select the same method, and each branch unchecks the
        // other two boxes so only one stays checked.
        int id = v.getId();
        if (id == wechat.getId() || id == wechatLl.getId()) {
            wechat.setChecked(true);
            alipay.setChecked(false);
            game.setChecked(false);
            payType = 1;
        } else if (id == alipay.getId() || id == alipayLl.getId()) {
            wechat.setChecked(false);
            alipay.setChecked(true);
            game.setChecked(false);
            payType = 2;
        } else if (id == game.getId() || id == gameLl.getId()) {
            wechat.setChecked(false);
            alipay.setChecked(false);
            game.setChecked(true);
            payType = 3;
        } else if (id == pay.getId()) {
            pay();
        } else if (id == close.getId()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The close button, the back key and a tap beside the card all close the screen here, so each
     * reports cancel with the game's own order id.
     */
    @Override
    public boolean onActivityBackPressed() {
        YXNotifier.getInstance().getPayNotifier().onCancel(mOrderInfo.getcPOrderID());
        return true;
    }

    private void pay() {
        // Shown for every method; the coin branch hides it again at once because it makes no
        // request before the password step.
        DialogHelper.getInstance().showProgress(getActivity(), getActivity().getResources().getString(RUtil.string("sdk7477_pay_loading_text")));
        final int payType = this.payType;
        WelfareController.ResultCallback<CreateOrderResult> payCallback = new WelfareController.ResultCallback<CreateOrderResult>() {
            @Override
            public void onFailed(int code, String msg) {
                DialogHelper.getInstance().hideProgress();
                // Reports the failure to the game under its own order id, with the server message
                // and an empty third argument.
                YXNotifier.getInstance().getPayNotifier().onFailed(mOrderInfo.getcPOrderID(), msg, "");
            }

            @Override
            public void onSuccess(CreateOrderResult data) {
                DialogHelper.getInstance().hideProgress();
                // Stores the server's order id on the shared order, which onActivityResult later
                // uses for the WeChat query.
                mOrderInfo.setsPOrderID(data.order_id);
                // The method chosen at request time decides the branch, even if the boxes
                // change while the request is in flight.
                if (payType == 1) {
                    weixinPay(data);
                } else if (payType == 2) {
                    alipay(data);
                } else if (payType == 3) {
                    gamepay(data);
                    WelfateApi.getApi().updateUserInfo();
                }
            }
        };
        if (payType == 1) {
            // Only the channel string differs between the WeChat and Alipay requests; the other
            // literal arguments are passed unchanged.
            WelfateApi.getApi().pay(getActivity(), "weixinh5", "0", "", "", roleInfo, mOrderInfo, payCallback);
        } else if (payType == 2) {
            WelfateApi.getApi().pay(getActivity(), "alipay", "0", "", "", roleInfo, mOrderInfo, payCallback);
        } else if (payType == 3) {
            // The coin route checks, in order, that a user is cached, that a coin password exists
            // (status 0 opens the set-password screen) and that the balance covers the amount. For
            // example, a balance of 50 against an amount of 60 shows the shortage toast.
            DialogHelper.getInstance().hideProgress();
            if (CacheHelper.getCache().getmUserInfo() == null) {
                Toast.makeText(getContext(), "请先进行登录！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (CacheHelper.getCache().getmUserInfo().pay_pwd_status == 0) {
                loadOtherFragment(SetCoinPwdFragment.class.getSimpleName(), SetCoinPwdFragment.createFragment());
            } else if (handCoin < mOrderInfo.getAmount()) {
                showToast("手游币余额不足");
            } else {
                // The listener fires on each change in the password field, but it acts only once
                // isFinished is true, using the full entered content as the password.
                loadOtherFragment(PayFlatformGamePwdFragment.class.getSimpleName(), PayFlatformGamePwdFragment.createFragment(new PasswordEditText.OnTextChangeListener() {
                    @Override
                    public void onTextChange(String content, boolean isFinished) {
                        if (isFinished) {
                            // Runs the activity's back handling before showing the progress dialog
                            // and sending the coin payment.
                            requireActivity().onBackPressed();
                            DialogHelper.getInstance().showProgress(requireActivity(), requireActivity().getResources().getString(RUtil.string("sdk7477_pay_loading_text")));
                            WelfateApi.getApi().payFlatformGame(getActivity(), content, mOrderInfo, roleInfo, new WelfareController.ResultCallback<Object>() {
                                @Override
                                public void onFailed(int code, String msg) {
                                    DialogHelper.getInstance().hideProgress();
                                    YXNotifier.getInstance().getPayNotifier().onFailed(mOrderInfo.getcPOrderID(), msg, "");
                                    // After telling the game about the failure, the helper shows
                                    // the failure and closes the activity.
                                    DialogHelper.getInstance().payFailedAndCloseActivity(requireActivity());
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    DialogHelper.getInstance().hideProgress();
                                    DialogHelper.getInstance().paySuccessAndCloseActivity(requireActivity());
                                    WelfateApi.getApi().updateUserInfo();
                                    // On success the screen closes, the user data is refreshed,
                                    // GameHelper gets the uid, username, order and role, and then
                                    // the game is notified with its order id, extras and the
                                    // server order id.
                                    GameHelper.getGameHelper().paySuccess(requireActivity(), CacheHelper.getCache().getUid(), CacheHelper.getCache().getmUserInfo().username, mOrderInfo, roleInfo);
                                    YXNotifier.getInstance().getPayNotifier().onSuccess(mOrderInfo.getcPOrderID(), mOrderInfo.getExtrasParams(), mOrderInfo.getsPOrderID());
                                }
                            });
                        }
                    }
                }));
            }
        }
    }

    private void alipay(CreateOrderResult data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The success branch
        // calls queryOrder from that thread, while the other branches post the call to the UI
        // thread.
        new Thread(() -> {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(data.orderinfo, true);

            String resultStatus = result.get("resultStatus");
            // Every result status leads to the same queryOrder call, so the server's record of the
            // order decides what is reported.
            if (TextUtils.equals(resultStatus, "9000")) {
                // 支付成功
                WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
            } else {
                // 取消支付
                if ("6001".equals(resultStatus)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WelfateApi.getApi().queryOrder(getActivity(), data.order_id, roleInfo, mOrderInfo, true, true);
                        }
                    });
                }
            }
        }).start();
    }

    private void gamepay(CreateOrderResult data) {
        // Coin results are queried by the orderid field, not by order_id as the other routes use.
        String orderId = data.orderid;
        WelfateApi.getApi().queryOrder(getActivity(), orderId, roleInfo, mOrderInfo, true, true);
    }

    private void weixinPay(CreateOrderResult data) {
        // Posts to the UI thread because the callback thread is not known. Parses the nested
        // orderinfo JSON for the pay page URL and referer, and opens it full screen and
        // cancellable in SDKActivity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateOrderResult.OrderInfo orderInfo = new Gson().fromJson(data.orderinfo, new TypeToken<CreateOrderResult.OrderInfo>() {
                }.getType());
                Intent intent = new Intent(getActivity(), SDKActivity.class);
                intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                intent.putExtra("cancelable", true);
                intent.putExtra("is_fullscreen", true);
                intent.putExtra("webview_url", orderInfo.pay_url);
                intent.putExtra("is_pay", true);
                intent.putExtra("order_id", data.order_id);
                intent.putExtra("game_role_info", new Gson().toJson(roleInfo));
                intent.putExtra("order_info", new Gson().toJson(mOrderInfo));
                intent.putExtra("referer", orderInfo.pay_referer);
                // Request code 1002 is the value onActivityResult checks before it queries the
                // order.
                startActivityForResult(intent, 1002);
            }
        });
    }

    // 微信 H5 支付页关闭后查询订单，由服务器的结果决定成功或失败
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Any result code, including a cancel, leads to a query with the server order id
            // stored on success, and the returned Intent is not read.
            WelfateApi.getApi().queryOrder(getActivity(), mOrderInfo.getsPOrderID(), roleInfo, mOrderInfo, true, true);
        }
    }
}
