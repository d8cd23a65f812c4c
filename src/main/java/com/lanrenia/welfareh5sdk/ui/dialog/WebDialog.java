/*
 * Hosts an H5 page inside a dialog and gives that page a JavaScript bridge to the game and SDK.
 * Subclasses build the layout in initView, which must set mContainer; onCreate then adds a new
 * WebView there, configures it and loads mHomeUrl. toRawPage and toWebPage switch between the page
 * and native order or coupon views. The page calls InJavaScript methods off the UI thread with a
 * JSON string that usually holds a payload object and the names of callback and callbackErr
 * functions. Replies go back through doJsFunction, and onStop destroys the WebView and dismisses
 * the dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.api.WelfareH5SDK;
import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;
import com.lanrenia.welfareh5sdk.data.CardBean;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.ui.view.base.BaseView;
import com.lanrenia.welfareh5sdk.ui.view.card.CreateCardOrderView;
import com.lanrenia.welfareh5sdk.ui.view.coin.CreateCoinOrderView;
import com.lanrenia.welfareh5sdk.ui.view.coupon.CouponView;
import com.lanrenia.welfareh5sdk.utils.ClipboardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.Util;
import com.lanrenia.welfareh5sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so each subclass supplies its own layout and its own switching between native views and
 * the web page.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebDialog extends Dialog {

    /** 主Activity */
    protected Activity mActivity;

    /** 游戏角色数据缓存 */
    protected GameRoleInfo mGameRoleInfo;

    /** 订单 */
    protected OrderInfo mOrderInfo;
    /** WebView 地址 */
    protected String    mHomeUrl;
    /**
     * Created in onCreate and set to null in onStop; doJsFunction and isSdkPage, which can run
     * after onStop, check for null first.
     */
    protected WebView   mWebView;
    protected View      mLayout;
    protected FrameLayout raw;
    /**
     * Parent of the WebView. It must be non-null once initView returns, because onCreate adds the
     * WebView to it and onStop removes it.
     */
    protected FrameLayout mContainer;

    /**
     * Keeps the activity, which the bridge uses to reach the UI thread, start intents and build
     * native views. With this constructor mHomeUrl stays null unless a subclass sets it before
     * onCreate.
     */
    public WebDialog(Activity activity, int resStyle) {
        super(activity, resStyle);
        mActivity = activity;
    }

    /**
     * Resolves the dialog style by name through RUtil and stores the URL that initWebView later
     * loads.
     */
    public WebDialog(Activity context, String url) {
        this(context, RUtil.style("SDK7477_Dialog"));
        mHomeUrl = url;
    }

    /**
     * Sets neither mActivity nor mHomeUrl. onCreate and the bridge dereference mActivity, so a
     * subclass using this constructor has to assign it.
     */
    public WebDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 延迟关闭窗口
     */
    private void close(){
        // The Handler uses the looper of the calling thread. After 500 ms, dismiss is sent to the
        // activity's UI thread through runOnUiThread, whichever thread posted the delay.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }, 500);
    }

    /**
     * Called first in onCreate, before the WebView exists. It must set the content view and
     * mContainer.
     */
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Built with the activity, not the dialog's context. It then fills the whole container.
        mWebView = new WebView(mActivity);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs only after the WebView is attached, and ends by loading mHomeUrl.
        initWebView();
    }

    /**
     * The WebView is torn down each time the dialog stops, so a new one exists only if onCreate
     * runs again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Replaces the current page with an empty document and clears history before the view
            // is detached and destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mContainer.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            // After this, pending doJsFunction posts and isSdkPage see no WebView and do nothing.
            mWebView = null;
        }
        // Stopping also closes the dialog.
        dismiss();
    }

    /**
     * Shows a native view in place of the web page. walletOption passes it each view it builds.
     */
    public abstract void toRawPage(View view);

    /**
     * Returns from a native view to the web page. Every back listener set in walletOption calls
     * it.
     */
    public abstract void toWebPage();

    /**
     * 调用Js方法
     *
     * @param function 回调函数名
     * @param par      回调参数，为空时不传参
     */
    private void doJsFunction(final String function, final String par) {
        try {
            // WebView calls must run on the UI thread, and bridge methods are called on another
            // thread, so the script is always posted.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null) {
                        LogUtils.i("mWebView为空，不再加载");
                        return;
                    }
                    // Example: function "cb" with par {"a":1} loads
                    // javascript:window['cb']({"a":1}), while a null or empty par gives
                    // window['cb'](). par is inserted as raw script, so callers pass JSON or
                    // number text.
                    if (TextUtils.isEmpty(par)) {
                        mWebView.loadUrl("javascript:window['" + function + "']()");
                        LogUtils.i("javascript:window['" + function + "']()");
                    } else {
                        mWebView.loadUrl("javascript:window['" + function + "'](" + par + ")");
                        // The log leaves out the arguments, which for getAuth include the token.
                        LogUtils.i("javascript:window['" + function + "'](...)");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前页面是否为 SDK 自己的页面，只有它才能拿到用户的 token
     */
    private boolean isSdkPage() {
        // String.valueOf turns a null URL into "null", which fails the prefix test instead of
        // throwing. The check uses whatever page is loaded at call time.
        return mWebView != null && String.valueOf(mWebView.getUrl()).startsWith(BaseAPIs.BASE_URL);
    }

    private boolean handleOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("OverrideUrl: " + url);
        // Started from mActivity, while the generic branch below uses the WebView's context.
        if (url.startsWith("weixin://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "未检测到微信客户端，请检测后重试", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext()
                        .startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Only these three schemes get a toast; other unhandled schemes just print the
                // stack trace. A weixin: URL reaches here only if it lacks the // form.
                if (url.startsWith("alipays:")) {
                    Toast.makeText(view.getContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT)
                            .show();
                } else if (url.startsWith("weixin:")) {
                    Toast.makeText(view.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                } else if (url.startsWith("qq:")) {
                    Toast.makeText(view.getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        return true;
    }

    private void initWebView() {
        mWebView.setInitialScale(1);
        // Sends navigation through handleOverrideUrlLoading and turns script alerts into toasts.
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.setWebChromeClient(new DialogWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);
        webSettings.setMinimumFontSize(1);
        mWebView.setVerticalScrollbarOverlay(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The WebView saves nothing itself. Each download URL the page starts is handed to an
        // external app by a VIEW intent.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtils.i(url);
                LogUtils.i(userAgent);
                LogUtils.i(contentDisposition);
                LogUtils.i(mimetype);
                Uri contentUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, contentUri);
                mActivity.startActivity(intent);
            }
        });
        // Page scripts reach InJavaScript as window['7477H5SDK']. The name starts with a digit, so
        // it is not a valid identifier and the bracket form is required.
        mWebView.addJavascriptInterface(new InJavaScript(), "7477H5SDK");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents follows the SDK log switch. The API exists only
            // from KitKat on.
            WebView.setWebContentsDebuggingEnabled(LogUtils.getLogSwitch());
        }
        // mHomeUrl must be set before onCreate, either by the URL constructor or by a subclass.
        mWebView.loadUrl(mHomeUrl);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Not static, so it can call the dialog's handleOverrideUrlLoading.
     */
    private class DialogWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i("onPageFinished-->" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Newer platforms call this overload and older ones call the String overload below. Both
         * go to the same handler.
         */
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.i(request.toString());
            return handleOverrideUrlLoading(view, request.getUrl()
                    .toString());
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(url);
            return handleOverrideUrlLoading(view, url);
        }
    }

    /**
     * Static because it needs nothing from the dialog instance.
     */
    private static class DialogWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // Forwards page console output, with its source and line, to the SDK log.
            LogUtils.i(cm.message() + " From line " + cm.lineNumber() + " of " + cm.sourceId());
            return super.onConsoleMessage(cm);
        }

        // 用Toast代替弹窗
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT)
                    .show();
            // confirm() releases the page's blocked alert() call. Returning true stops the WebView
            // from showing its own dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.i("title-->" + title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * 供H5页面调用的JS接口
     */
    public class InJavaScript {

        /** 打开充值界面、优惠券界面或卡片下单界面 */
        @JavascriptInterface
        public void walletOption(final String json) {
            // Expects {"payload":{"type":n,...}}. If payload or type is missing, a JSONException
            // is thrown and caught below, and no view opens.
            LogUtils.i("walletOption--> json:" + json);
            try {
                JSONObject object = new JSONObject(json);
                final JSONObject payload = object.getJSONObject("payload");
                final int type = payload.getInt("type");
                // The native views and toRawPage touch the UI, so they are built on the main
                // looper, here after a 100 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 opens the coin order view, 2 the coupon view and 3 the card order
                        // view. Any other value does nothing.
                        switch (type){
                            case 1:
                                CreateCoinOrderView coinOrderView = new CreateCoinOrderView(mActivity);
                                coinOrderView.setWebDialog(WebDialog.this);
                                coinOrderView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(coinOrderView.getView());
                                break;
                            case 2:
                                CouponView couponView = new CouponView(mActivity);
                                couponView.setWebDialog(WebDialog.this);
                                couponView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(couponView.getView());
                                break;
                            case 3:
                                // If cardinfo is missing, s stays null. Gson returns null for null
                                // input, so the card order view receives a null bean.
                                String s = null;
                                try {
                                    s = payload.getJSONObject("cardinfo").toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                CardBean bean = new Gson().fromJson(s, CardBean.class);
                                // Unlike cases 1 and 2, this view is not given the dialog through
                                // setWebDialog.
                                CreateCardOrderView cardOrderView = new CreateCardOrderView(mActivity, bean);
                                cardOrderView.setBackClickListener(new BaseView.OnBackClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toWebPage();
                                    }
                                });
                                toRawPage(cardOrderView.getView());
                                break;
                       }
                    }
                }, 100);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Keys of the JSON messages passed between the page and the bridge methods.
         */
        public static final String LOGIN_TYPE            = "loginType";
        public static final String PAGE_TYPE             = "type";
        public static final String USERNAME              = "username";
        public static final String PASSWORD              = "password";
        public static final String UID                   = "uid";
        public static final String USER_TOKEN            = "token";
        public static final String ANTI_ADDICTION        = "anti_addiction";
        public static final String REMAINDER_TIME        = "remainder_time";
        public static final String IMAGE_URL             = "imgUrl";
        public static final String URL                   = "url";
        public static final String TITLE                 = "title";
        public static final String DEBUG_LOG             = "debug_log";
        public static final String PAY_TYPE              = "payType";
        public static final String PAY_MONEY             = "payMoney";
        public static final String HISTORY_USER_INFO     = "history_user_info";
        public static final String PAY_REFERER           = "payReferer";
        public static final String PAY_URL               = "payUrl";
        public static final String PAYLOAD               = "payload";
        public static final String CP_UID                = "cp_uid";
        public static final String SP_ORDER_ID           = "spOrderId";
        // 充值结果回调参数
        public static final String IS_SUCCESS            = "isSuccess";
        public static final String PAY_MSG               = "payMsg";
        // WEB回调
        public static final String WEB_CALLBACK          = "callback";
        public static final String MSG                   = "msg";
        public static final String WEB_CALLBACK_ERR      = "callbackErr";
        // 充值渠道
        public static final String PAY_ALIPAY            = "alipay";
        public static final String PAY_WECHAT_H5         = "wechat";
        public static final String PAY_ORDER_ID          = "orderId";
        public static final String PAY_ORDER_INFO        = "orderInfo";
        // 应用包名
        public static final String PACKAGE_NAME          = "packageName";

        /**
         * Draws the dialog window's decor view, not the activity's, into an ARGB_8888 bitmap of
         * the same size. It must run on the UI thread after layout, since a width or height of 0
         * makes createBitmap throw.
         */
        private Bitmap captureScreen(Activity activity) {
            View cv = getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            cv.draw(canvas);
            return bmp;
        }

        /**
         * 打开设置对话框
         */
        @JavascriptInterface
        public void openDebugMode(String json) {
            LogUtils.i("openDebugMode-->" + json);
            // Calls for which Util.isIntervalTime(1000) returns true open nothing.
            if (Util.isIntervalTime(1000)) {
                return;
            }
            // The settings dialog is UI work, so it is posted to the activity's UI thread.
            mActivity.runOnUiThread(() -> DialogHelper.getInstance()
                    .showSettingDialog(mActivity));
        }

        /**
         * 获取游戏、CP 及渠道信息
         */
        @JavascriptInterface
        public void getAppInfo(String json) {
            LogUtils.i("getAppInfo-->" + json);
            try {
                JSONObject object = new JSONObject(json);
                // A missing callback key gives an empty name, so window['']() is what gets called.
                String function = object.optString(WEB_CALLBACK);
                String result = GameHelper.getGameHelper()
                        .getAppInfo(mActivity);
                // isSdkPage is checked when this runs on the UI thread. A page outside
                // BaseAPIs.BASE_URL gets {} instead of the app info.
                mActivity.runOnUiThread(() -> doJsFunction(function, isSdkPage() ? result : "{}"));
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 获取用户授权信息，未登录时返回空对象
         * <p/>
         * {"token":"用户 token", "cp_uid":"游戏用户id",  "username":"用户账号名", "uid":"用户id"}
         */
        @JavascriptInterface
        public void getAuth(String json) {
            LogUtils.i("getAuth-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                JSONObject payload = param.optJSONObject(PAYLOAD);
                final String function = param.optString(WEB_CALLBACK);
                // When the cached login status is NONE, the reply is {} whatever page is loaded.
                if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                    mActivity.runOnUiThread(() -> doJsFunction(function, "{}"));
                } else {
                    // Only the token goes through URLUtil.encode. cp_uid comes from SPUtil with a
                    // default of "", and username and uid come from the cache; each is placed
                    // between quotes as it is.
                    String authInfo = "{\"token\":\"" + URLUtil.encode(SPUtil.get(mActivity, Constant.SP_TOKAEN_KEY)) +
                            "\",\"cp_uid\":\"" + SPUtil.get(mActivity,Constant.SP_UID_KEY,"") +
                            "\",\"username\":\"" + CacheHelper.getCache().getmUserInfo().username +
                            "\",\"uid\":\"" + CacheHelper.getCache().getUid() +
                            "\"}";
                    LogUtils.i("getAuth authResult uid-->" + CacheHelper.getCache().getUid());
                    // As in getAppInfo, only a page under BaseAPIs.BASE_URL receives the
                    // credentials; any other page gets {}.
                    mActivity.runOnUiThread(() -> doJsFunction(function, isSdkPage() ? authInfo : "{}"));
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 获取角色信息
         * <p>
         * {"gid":"游戏id", "server_id":"游戏服id", "server_name":"游戏服名称", "role_id":"角色id",
         * "role_name":"角色名", "role_level":"角色等级", "role_create_time":"角色创建时间(秒)"}
         */
        @JavascriptInterface
        public void getGameInfo(String json) {
            LogUtils.i("getGameInfo-->" + json);
            try {
                JSONObject object = new JSONObject(json);
                String function = object.optString(WEB_CALLBACK);
                // The cached creation time is divided by 1000 with integer division: "90500"
                // becomes "90". An empty value stays empty, and a non-numeric one throws, so
                // nothing is sent.
                String roleCreateTime = "";
                if (!TextUtils.isEmpty(CacheHelper.getCache().getGameRoleInfo()
                        .getCreateRoleTime())) {
                    roleCreateTime = Long.parseLong(CacheHelper.getCache().getGameRoleInfo()
                            .getCreateRoleTime()) / 1000 + "";
                }
                // Server and role ids and names go through JSONObject.quote, which adds quotes and
                // escapes. gid and role level go inside literal quotes as they are. Unlike
                // getAppInfo and getAuth, nothing here checks isSdkPage.
                String result = "{" +
                        "\"gid\": \"" + SDKConfig.getConfig().getAppId() + "\"," +
                        "\"server_id\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo()
                        .getServerID()) + "," +
                        "\"server_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo()
                        .getServerName()) + "," +
                        "\"role_id\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo()
                        .getGameRoleID()) + "," +
                        "\"role_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo()
                        .getGameRoleName()) + "," +
                        "\"role_level\": \"" + CacheHelper.getCache().getGameRoleInfo()
                        .getGameRoleLevel() + "\"," +
                        "\"role_create_time\": \"" + roleCreateTime + "\"" +
                        "}";
                LogUtils.i("getGameInfo result-->" + result);
                // doJsFunction posts to the UI thread itself, so no runOnUiThread wrapper is
                // needed.
                doJsFunction(function, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 获取手机横竖屏状态
         * <p>
         * { "orientation":"横竖屏模式" }
         */
        @JavascriptInterface
        public void getOrientation(String json) {
            LogUtils.i("getOrientation-->" + json);
            // Stays 0 without an activity. Otherwise it takes the Configuration value, 1 for
            // portrait and 2 for landscape, sent as a string such as {"orientation":"2"}.
            int orientation = 0;
            if (mActivity != null) {
                orientation = mActivity.getResources().getConfiguration().orientation;
            }
            try {
                JSONObject object = new JSONObject(json);
                String function = object.optString(WEB_CALLBACK);
                String result = "{\"orientation\":\"" + orientation + "\"}";
                doJsFunction(function, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 充值结果回调
         */
        @JavascriptInterface
        public void payResult(String json) {
            LogUtils.i("payResult-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                JSONObject payload = param.optJSONObject(PAYLOAD);
                // optJSONObject returns null when payload is absent. This line then throws, the
                // catch logs it, and no callback is sent.
                boolean isSuccess = payload.optBoolean(IS_SUCCESS);
                String payMsg = payload.optString(PAY_MSG);
                // On success the game's pay notifier gets the CP order id, its extras and
                // spOrderId, GameHelper records the payment, and callback runs. On failure the
                // notifier gets payMsg and callbackErr runs.
                if (isSuccess) {
                    String spOrderId = payload.optString(SP_ORDER_ID);
                    String cpUid = payload.optString(CP_UID);
                    String username = payload.optString(USERNAME);
                    // mOrderInfo and mGameRoleInfo are not assigned in this class. A subclass must
                    // set them before the page reports a result.
                    YXNotifier.getInstance().getPayNotifier()
                            .onSuccess(mOrderInfo.getcPOrderID(), mOrderInfo.getExtrasParams(), spOrderId);
                    GameHelper.getGameHelper()
                            .paySuccess(mActivity, cpUid, username, mOrderInfo, mGameRoleInfo);
                    String function = param.optString(WEB_CALLBACK);
                    doJsFunction(function, "");
                } else {
                    YXNotifier.getInstance().getPayNotifier()
                            .onFailed(mOrderInfo.getcPOrderID(), payMsg, "");
                    String functionErr = param.optString(WEB_CALLBACK_ERR);
                    doJsFunction(functionErr, "");
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 保存当前页面截图到相册
         */
        @JavascriptInterface
        public void saveImage(String json) {
            LogUtils.i("saveImage-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                JSONObject payload = param.optJSONObject(PAYLOAD);
                final String function = param.optString(WEB_CALLBACK);
                String functionErr = param.optString(WEB_CALLBACK_ERR);
                // Below Android M, storage permission is granted at install time. From M on it is
                // checked at runtime.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap fullScreeBitmap = Bitmap.createBitmap(mActivity.getWindow()
                                    .getDecorView()
                                    .getWidth(), mActivity.getWindow()
                                    .getDecorView()
                                    .getHeight(), Bitmap.Config.ARGB_8888);
                            // captureScreen draws the dialog window. callback runs when
                            // saveImage2AppPictures returns true, and callbackErr runs when it
                            // returns false.
                            boolean saved = StorageUtil.saveImage2AppPictures(mActivity, captureScreen(mActivity));
                            doJsFunction(saved ? function : functionErr, "");
                        }
                    });
                } else {
                    Toast.makeText(mActivity, "请授予权限后再进行保存", Toast.LENGTH_SHORT)
                            .show();
                    // The outcome of the permission request goes to the activity, not to this
                    // bridge. The page therefore gets callbackErr at once and must call saveImage
                    // again once permission is granted.
                    mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            7);
                    doJsFunction(functionErr, "");
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void closePage(String json) {
            LogUtils.i("closePage-->" + json);
            // Only a showing dialog is closed, and only after close's 500 ms delay. No callback is
            // sent.
            if (isShowing()) {
                close();
            }
        }

        @JavascriptInterface
        public void onlineTime(String json) {
            LogUtils.i("onlineTime() called");
            try {
                JSONObject object = new JSONObject(json);
                String function = object.optString(WEB_CALLBACK);
                // Zero or negative online time is sent as 0. A positive value is sent as its
                // decimal number, so 125 gives window['cb'](125).
                if (GameHelper.getGameHelper()
                        .getOnlineTime() > 0) {
                    doJsFunction(function, GameHelper.getGameHelper()
                            .getOnlineTime() + "");
                } else {
                    doJsFunction(function, "0");
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 退出登录回调
         */
        @JavascriptInterface
        public void logoutSuccess(String json) {
            LogUtils.i("logoutSuccess-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                // The dialog is dismissed first. GameHelper.logoutSuccess and a new SDK login
                // follow on the UI thread, and the page's callback is posted last.
                dismiss();
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameHelper.getGameHelper()
                                .logoutSuccess(mActivity);
                        WelfareH5SDK.getSDK()
                                .login();
                    }
                });
                String function = param.optString(WEB_CALLBACK);
                doJsFunction(function, "");

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 用外部应用打开链接
         */
        @JavascriptInterface
        public void openBrowser(String json) {
            LogUtils.i("openBrowser-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                JSONObject payload = param.optJSONObject(PAYLOAD);
                // A missing payload throws before any intent is built, and a missing url gives an
                // empty Uri. If starting the activity fails, the catch logs it and no callback is
                // sent.
                String url = payload.optString("url");
                String function = param.optString(WEB_CALLBACK);
                Uri contentUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, contentUri);
                mActivity.startActivity(intent);
                doJsFunction(function, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 检测应用是否已安装，已安装返回1，否则返回2
         */
        @JavascriptInterface
        public void hasApp(String json) {
            LogUtils.i("hasApp-->" + json);
            try {
                JSONObject param = new JSONObject(json);
                String function = param.optString(WEB_CALLBACK);
                JSONObject payload = param.optJSONObject(PAYLOAD);
                String packageName = payload.optString(PACKAGE_NAME);
                boolean installed = Util.isAppInstalled(mActivity, packageName);
                // Replies with a number field, not a string: {"isExist":1} when the package is
                // installed and {"isExist":2} when it is not.
                doJsFunction(function, "{\"isExist\":" + (installed ? 1 : 2) + "}");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 收到 pay_win_close 时执行返回操作
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(String action) {
            LogUtils.i("runOnAndroidJavaScript-->" + action);
            // Takes a plain action string, not JSON, and ignores every other action. onBackPressed
            // goes to the activity, not to this dialog.
            if ("pay_win_close".equals(action)) {
                mActivity.onBackPressed();
            }
        }

        /**
         * 复制文本到剪切板
         */
        @JavascriptInterface
        public void copyToClipboard(String param) {
            LogUtils.i("copyToClipboard-->" + param);
            try {
                JSONObject object = new JSONObject(param);
                String callbackFun = object.optString(WEB_CALLBACK);
                JSONObject payload = object.optJSONObject(PAYLOAD);
                // A missing data key copies an empty string. A missing payload throws, so nothing
                // is copied and no callback is sent.
                String copyText = payload.optString("data");
                ClipboardUtil.put(mActivity, copyText);
                doJsFunction(callbackFun, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

    }

}
