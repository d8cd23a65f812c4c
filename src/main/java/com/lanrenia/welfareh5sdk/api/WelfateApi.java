/*
 * Front door for the SDK's account, notice and payment flows. Pages open through openPage, which
 * starts SDKActivity full screen with a fragment tag and a cancelable flag. Server calls are
 * forwarded to one shared WelfareController. A few methods add their own handling of the result:
 * notices go through NoticeCallback, user info is stored in the CacheHelper cache, and order
 * queries drive dialogs, the cache listener and the game's pay notifier. The single instance is
 * created when the class loads.
 */
package com.lanrenia.welfareh5sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.ReportCheckSetting;
import com.lanrenia.welfareh5sdk.data.ReportJudgeBean;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.data.http.PublicBean;
import com.lanrenia.welfareh5sdk.data.http.SwitchBean;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.helper.NoticeHelper;
import com.lanrenia.welfareh5sdk.listener.InitListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.RegisterFragment;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import java.util.List;

/**
 * SDK 内部接口：WelfareH5SDK、各页面与 WelfareController 之间的一层
 */
public class WelfateApi {

    /**
     * The field is public and not final, so code can read or reassign it directly, and getApi
     * returns whatever it holds at that moment.
     */
    public static WelfateApi api = new WelfateApi();

    /**
     * Every server call made through this instance goes through this one controller.
     */
    private final WelfareController controller = new WelfareController();

    /**
     * The constructor is private, so the static field is the only source of an instance.
     */
    private WelfateApi() {
    }

    public static WelfateApi getApi() {
        return api;
    }

    public void login(Activity activity) {
        // Passes force as false, so a saved auto-login still takes effect.
        login(activity, false);
    }

    /**
     * 打开登录页面：有自动登录凭证时自动登录（force 为 true 时跳过），注册过则账号登录，否则注册
     */
    public void login(Activity activity, boolean force) {
        String tag;
        // Auto-login needs both the flag and a non-empty saved token. If the flag is true but the
        // token is "", the choice falls to LoginFragment when IS_ALREADY_REGISTER is set and to
        // RegisterFragment otherwise.
        if (!force && SPUtil.get(activity, Constant.IS_AUTO_LOGIN, false)
                && !TextUtils.isEmpty(SPUtil.get(activity, Constant.SP_TOKAEN_KEY, ""))) {
            // Tags are simple class names, so renaming a fragment class changes the tag
            // SDKActivity receives.
            tag = AutoLoginFragment.class.getSimpleName();
        } else if (SPUtil.get(activity, Constant.IS_ALREADY_REGISTER, false)) {
            tag = LoginFragment.class.getSimpleName();
        } else {
            tag = RegisterFragment.class.getSimpleName();
        }
        // 自动登录进行中不能关闭页面
        openPage(activity, tag, !AutoLoginFragment.class.getSimpleName().equals(tag));
    }

    /**
     * 隐私协议须同意后才能继续，页面不能关闭
     */
    public void showPolicy(Activity activity) {
        openPage(activity, PolicyFragment.class.getSimpleName(), false);
    }

    private void openPage(Activity activity, String tag, boolean cancelable) {
        // A new SDKActivity is started on every call, and nothing here checks whether one is
        // already open.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("fragment_tag", tag);
        intent.putExtra("cancelable", cancelable);
        // Every page opens full screen; only the tag and the cancelable flag vary between pages.
        intent.putExtra("is_fullscreen", true);
        activity.startActivity(intent);
    }

    /**
     * This and the methods that follow pass their arguments to the controller unchanged, and the
     * results reach the caller's callback just as the controller delivers them.
     */
    public void getAppInfo(Context context, WelfareController.ResultCallback<AppInfoBean> callback) {
        controller.getAppInfo(context, callback);
    }

    public void getSwitch(Context context, WelfareController.ResultCallback<SwitchBean> callback) {
        controller.getSwitch(context, callback);
    }

    public void getReportSetting(Context context, WelfareController.ResultCallback<ReportCheckSetting> callback) {
        // The public name differs from the controller's method name, reportSetting.
        controller.reportSetting(context, callback);
    }

    public void getReportCheck(Context context, String event, String payMoney,
                               WelfareController.ResultCallback<ReportJudgeBean> callback) {
        controller.reportCheck(context, event, payMoney, callback);
    }

    public void getDeviceBanned(Activity activity, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getDeviceBanned(activity, callback);
    }

    public void getWhiteList(Activity activity, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getWhiteList(activity, callback);
    }

    public void getAccountState(Activity activity, WelfareController.ResultCallback<PublicBean> callback) {
        controller.getAccountState(activity, callback);
    }

    public void checkAccount(Context context, String username, WelfareController.ResultCallback<BaseData> callback) {
        controller.checkAccount(context, username, callback);
    }

    public void getImageBitmap(String url, WelfareController.ResultCallback<Bitmap> callback) {
        controller.getImageBitmap(url, callback);
    }

    /**
     * 游戏公告（初始化时）；公告展示方式由返回的 type 决定
     */
    public void openGameNotice(Context context, InitListener listener) {
        // Results go to a NoticeCallback bound to this context, which shows notices only when some
        // arrive.
        controller.getGameNotice(context, new NoticeCallback(context));
    }

    /**
     * 用户公告（登录后）
     */
    public void openUserNotice(Activity activity) {
        // Uses the same callback type as game notices, with the activity as the context that shows
        // them.
        controller.getUserNotice(activity, new NoticeCallback(activity));
    }

    /**
     * 刷新缓存的用户信息
     */
    public void updateUserInfo() {
        // Uses the activity the cache holds as current, not one passed in by the caller.
        controller.getUserInfo(CacheHelper.getCache().getCurrentActivity(), new WelfareController.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // A null result keeps the user info that was cached before.
                if (data != null) {
                    CacheHelper.getCache().setmUserInfo(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // A failure is only logged, and the cached user info stays as it was.
                LogUtils.e("updateUserInfo: " + msg);
            }
        });
    }

    public void pay(Activity activity, String payType, String payWayNum, String couponId, String coinPwd,
                    GameRoleInfo gameRoleInfo, OrderInfo orderInfo,
                    WelfareController.ResultCallback<CreateOrderResult> callback) {
        controller.createOrder(activity, payType, payWayNum, couponId, coinPwd, gameRoleInfo, orderInfo, callback);
    }

    public void payFlatformGame(Activity activity, String payCode, OrderInfo orderInfo, GameRoleInfo gameRoleInfo,
                                WelfareController.ResultCallback<Object> callback) {
        controller.payFlatformGame(activity, payCode, orderInfo, gameRoleInfo, callback);
    }

    /**
     * 查询订单支付结果并弹出支付结果窗口
     *
     * @param isNotifyGame    游戏下单（SDK 支付页）为 true：结果回调游戏的 PayNotifier 并上报
     * @param isCloseActivity 为 true 时关闭结果窗口后一并关闭支付页面
     */
    public void queryOrder(final Activity activity, final String orderId, final GameRoleInfo gameRoleInfo,
                           final OrderInfo orderInfo, final boolean isNotifyGame, final boolean isCloseActivity) {
        // isCloseActivity and isNotifyGame act independently. For example, isCloseActivity true
        // with isNotifyGame false shows the dialog that also closes the page and tells the game
        // nothing.
        controller.queryOrder(activity, orderId, new WelfareController.ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // The cache's payment listener is told first, before any dialog or game callback.
                CacheHelper.getCache().onCoinPaySuccessListener();
                if (isCloseActivity) {
                    DialogHelper.getInstance().paySuccessAndCloseActivity(activity);
                } else {
                    DialogHelper.getInstance().paySuccess(activity);
                }
                if (isNotifyGame) {
                    // The payment report uses the uid and user name from the cache and goes out
                    // before the game's PayNotifier is told.
                    GameHelper.getGameHelper().paySuccess(activity, CacheHelper.getCache().getUid(),
                            CacheHelper.getCache().getUserName(), orderInfo, gameRoleInfo);
                    // The notifier receives the game's own order id and extras, plus the SDK order
                    // id that was queried.
                    YXNotifier.getInstance().getPayNotifier().onSuccess(orderInfo.getcPOrderID(),
                            orderInfo.getExtrasParams(), orderId);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (isCloseActivity) {
                    DialogHelper.getInstance().payFailedAndCloseActivity(activity);
                } else {
                    DialogHelper.getInstance().payFail(activity);
                }
                if (isNotifyGame) {
                    // On failure the game gets the server message and both order ids, and no
                    // report is sent.
                    YXNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getcPOrderID(), msg, orderId);
                }
            }
        });
    }

    /**
     * 公告回调：有公告时按信封中的 type 展示
     */
    private static class NoticeCallback implements WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>> {
        /**
         * The context given at construction is the one later used to show the notice.
         */
        private final Context context;

        NoticeCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(BaseData baseData, List<NoticeBean> list) {
            // Nothing is shown when the list is null or empty, or when the envelope carries no
            // type.
            if (list != null && !list.isEmpty() && baseData.type != null) {
                NoticeHelper.getHelper().openNotice(context, baseData.type, list);
            }
        }

        /**
         * The plain success form does nothing; notices are shown only through the form that
         * carries the envelope's type.
         */
        @Override
        public void onSuccess(List<NoticeBean> data) {
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            // Failures are logged at info level, and no notice is shown.
            LogUtils.i("notice: " + msg);
        }
    }
}
