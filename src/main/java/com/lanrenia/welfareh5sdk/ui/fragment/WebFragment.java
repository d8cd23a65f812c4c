/*
 * Hosts a WebView that shows a URL, or inline HTML, taken from the host activity's intent, and
 * gives the page a JavaScript bridge into the app. initData reads the intent extras. initView
 * finds and configures the WebView only when a URL is present, and onViewCreated then either
 * restores saved WebView state or does the first load, which relies on mWebView already being set.
 * The page calls InJavaScript methods with a JSON string that names a callback; each method builds
 * a result and hands it to doJsFunction, which switches to the UI thread and calls
 * window[callback](result). Login and app data go only to pages under BaseAPIs.BASE_URL. Links
 * with schemes other than http(s) leave the WebView as system intents.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.sdk.analy.net.URLUtil;
import com.lanrenia.welfareh5sdk.action.WebAction;
import com.lanrenia.welfareh5sdk.api.WelfateApi;
import com.lanrenia.welfareh5sdk.api.net.BaseAPIs;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.helper.GameHelper;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.ClipboardUtil;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.StorageUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    private static final String TAG = "WebFragment";
    /**
     * Holds the target URL; when isLoadHtml is true it holds raw HTML markup instead.
     * onActivityBackPressed also compares it with mCurrentUrl to decide when to close.
     */
    private String url;
    private String title;
    private String referer;  // 加载 URL 时的 Referer Header

    /**
     * Read from the IS_PAY extra; when true, initView hides the web_fragment_content container.
     */
    private boolean isPay = false;

    /**
     * Last URL reported by onPageFinished. It starts as an empty string, not null, so
     * onActivityBackPressed can call equals before any page has finished loading.
     */
    private String mCurrentUrl = "";

    /**
     * When true, onViewCreated passes url to loadData as HTML and raises text zoom to 250.
     */
    private Boolean isLoadHtml = false;

    /**
     * Intent extra keys; initData reads the URL, title, pay flag and referer through these.
     */
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String IS_PAY = "is_pay";
    public static final String REFERER = "referer";  // WebFragment 的 Referer Header
    public static final String GAME_ROLE_INFO = "game_role_info";

    public static final String ORDER_INFO = "order_info";
    public static final String ORDER_ID = "order_id";

    private WebView mWebView;

    /**
     * Filled by onPause through saveState. onViewCreated restores from it before it would load url
     * again, so a recreated view keeps its history.
     */
    protected Bundle mWebViewState;

    /**
     * Bridge methods arrive off the UI thread, and WebView calls must run on it, so the script is
     * posted with runOnUiThread. The callback name is JSON-quoted and used as a property key:
     * callback "onAuth" with result {"a":1} runs window["onAuth"]({"a":1}). A null callback
     * becomes window[""](). The result is spliced in unquoted, so it must be a valid JS expression
     * such as an object literal. If getActivity() returns null after detach, the
     * NullPointerException is caught here and printed.
     */
    private void doJsFunction(final String callbackFun, final String result) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null) {
                        LogUtils.i("mWebView为空，不再加载");
                        return;
                    }
                    String callbackName = JSONObject.quote(callbackFun == null ? "" : callbackFun);
                    // Callers that pass an empty result get a call with no arguments.
                    if (TextUtils.isEmpty(result)) {
                        runScript("window[" + callbackName + "]()");
                        LogUtils.i("javascript:window[" + callbackName + "]()");
                    } else {
                        runScript("window[" + callbackName + "](" + result + ")");
                        LogUtils.i("javascript:window[" + callbackName + "](...)");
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
        // String.valueOf turns a null URL into "null", so the check is false rather than throwing.
        // getAppInfo and getAuth call this on the UI thread, because getUrl must be read there.
        return mWebView != null && String.valueOf(mWebView.getUrl()).startsWith(BaseAPIs.BASE_URL);
    }

    /**
     * From API 19, evaluateJavascript runs the script without a navigation, and its result is
     * discarded because the callback is null. Older versions fall back to a javascript: URL.
     */
    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    @Override
    protected String getLayoutName() {
        return "fragment_web";
    }

    @Override
    protected void initView() {
        // Without a URL the WebView is never looked up and mWebView stays null; doJsFunction and
        // isSdkPage check for that.
        if (!TextUtils.isEmpty(url)) {
            mWebView = findViewByIdStr("web_view");
            initWebView();
        }
        // Both branches show the back row and make it finish the activity; only the titled branch
        // also fills the title text.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = findViewByIdStr("tv_webview_title");
            titleView.setText(title);
            LinearLayout llBack = findViewByIdStr("ll_back");
            llBack.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            LinearLayout llBack = findViewByIdStr("ll_back");
            llBack.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        // Pay flows hide the content container and show no page chrome.
        if (isPay) {
            findViewByIdStr("web_fragment_content").setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onActivityBackPressed() {
        // Finishes when the current page is the starting url or the center page. Otherwise it
        // steps back in history and returns false. Example: start at A, navigate to B; the first
        // press goes back, and once onPageFinished sets mCurrentUrl to A, the next press finishes
        // the activity.
        if (mCurrentUrl.equals(url) || mCurrentUrl.equals(BaseAPIs.CENTER_URL)) {
            getActivity().finish();
            return true;
        }
        mWebView.goBack();
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setAppCachePath(getActivity().getApplication().getCacheDir().getAbsolutePath());
        webSettings.setSupportZoom(true);// 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Fixes text scale at 100% so page font size does not follow the system font-size setting.
        webSettings.setTextZoom(100);
        // Together with the next line, this lets page script open new windows without a user
        // gesture.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 不保存密码
        webSettings.setSavePassword(false);
        // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        mWebView.setVerticalScrollbarOverlay(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 背景白色，避免拉伸时背景显示黑色
        mWebView.setBackgroundColor(Color.WHITE);
        /**
         * 滚动条
         */
        mWebView.setVerticalScrollBarEnabled(true);
        /**
         * 水平滚动条
         */
        mWebView.setHorizontalScrollBarEnabled(false);
        // 获取焦点
        mWebView.requestFocus(); // 触摸焦点起作用.如果不设置,按钮的点击事件不响应.

        // Any download the page starts is handed to an ACTION_VIEW intent, so another app handles
        // the file instead of the WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // 设置WebViewClient
        mWebView.setWebViewClient(new FragmentWebViewClient());
        // 设置支持WebChromeClient客户端
        mWebView.setWebChromeClient(new FragmentWebChromeClient());
        // Page script reaches the @JavascriptInterface methods of InJavaScript through this global
        // name.
        mWebView.addJavascriptInterface(new InJavaScript(), "7477H5SDK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 以上支持webview调试，
            WebView.setWebContentsDebuggingEnabled(LogUtils.getLogSwitch());
        }
    }

    @Override
    public void onPause() {
        // A fresh Bundle on each pause keeps only the latest history, which onViewCreated
        // restores.
        if (mWebView != null) {
            mWebView.onPause();
            mWebViewState = new Bundle();
            mWebView.saveState(mWebViewState);
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring takes precedence, so a view rebuilt after a pause does not reload url from the
        // start.
        if (mWebViewState != null) {
            mWebView.restoreState(mWebViewState);
        } else if (!TextUtils.isEmpty(url)) {
            if (isLoadHtml) {
                // Here url is HTML content, not an address, and the large text zoom stands in for
                // font sizes set inside the HTML.
                mWebView.loadData(url, "text/html", "UTF-8");
                //设置主试图WebView的文字尺寸,HTML的中的字体尺寸设置无效
                mWebView.getSettings().setTextZoom(250);
            } else if (!TextUtils.isEmpty(referer)) {
                // 使用支持设置 Referer Header 的重载
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", referer);
                mWebView.loadUrl(url, headers);
            } else {
                mWebView.loadUrl(url);
            }
            // Made visible right away; onPageStarted hides it again until onPageFinished runs.
            mWebView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initData() {
        // Reads all extras from the host activity's intent. URL and title are then removed, so a
        // later read of the same intent gets neither; referer and the pay flag stay.
        referer = getActivity().getIntent().getStringExtra(REFERER);  // 获取 Referer Header
        
        url = getActivity().getIntent().getStringExtra(WEBVIEW_URL);
        title = getActivity().getIntent().getStringExtra(WEBVIEW_TITLE);
        isPay = getActivity().getIntent().getBooleanExtra(IS_PAY, false);
        getActivity().getIntent().removeExtra(WEBVIEW_URL);
        getActivity().getIntent().removeExtra(WEBVIEW_TITLE);
    }

    /**
     * Returns false for http: and https:, so the WebView loads those itself. Any other scheme is
     * started as an ACTION_VIEW intent and returns true, so the WebView never tries to load it.
     */
    private boolean handleOverrideUrlLoading(WebView webView, String targetUrl) {
        LogUtils.i("OverrideUrl: " + targetUrl);
        if (targetUrl.startsWith("http:") || targetUrl.startsWith("https:")) {
            return false;
        }
        // 非 http(s) 链接交给系统拉起对应的应用
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (targetUrl.startsWith("alipays:")) {
                Toast.makeText(webView.getContext(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            } else if (targetUrl.startsWith("weixin:")) {
                Toast.makeText(webView.getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            } else if (targetUrl.startsWith("qq:")) {
                Toast.makeText(webView.getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
            DialogHelper.getInstance().payFailedAndCloseActivity(requireActivity());
        }
        return true;
    }

    /**
     * Tracks page progress for back handling and visibility, and sends every navigation through
     * handleOverrideUrlLoading.
     */
    private class FragmentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d("h5_page_log", "onPageFinished-->" + url);
            mCurrentUrl = url;
            // When the host intent carries 1 under WebAction's class name, the first finished page
            // that is not the payment-password page refreshes user info and closes the activity.
            if (getActivity() != null &&
                    getActivity().getIntent().getIntExtra(WebAction.class.getName(), -1) == 1 &&
                    !url.startsWith("https://pay.h5sdk.example/h5sdk-2022/#/paypwd")) {
                // 更新用户信息
                WelfateApi.getApi().updateUserInfo();
                getActivity().finish();
            }
            // Pairs with onPageStarted: the view is hidden while a page loads and shown once it
            // has finished.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * API 21+ overload; it and the legacy string overload below reach the same handler, so the
         * scheme rules hold on every version.
         */
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            LogUtils.i(request.toString());
            return handleOverrideUrlLoading(webView, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(url);
            return handleOverrideUrlLoading(view, url);
        }
    }

    /**
     * Sends page console output to LogUtils so it shows up in the SDK log.
     */
    private class FragmentWebChromeClient extends WebChromeClient {
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {

            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.i(consoleMessage.message() + " From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.i("title-->" + title);
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Methods the page calls through the bridge name set in initWebView. Each takes a JSON string
     * shaped like {"callback": name, "payload": {...}}, and the constants are those JSON keys.
     * WebView runs these calls on its own bridge thread, not the UI thread.
     */
    public class InJavaScript {
        public static final String WEB_CALLBACK = "callback";
        public static final String WEB_CALLBACK_ERR = "callbackErr";
        public static final String PAYLOAD = "payload";
        public static final String MSG = "msg";
        public static final String USER_TOKEN = "token";
        public static final String USERNAME = "username";
        public static final String CP_UID = "cp_uid";
        public static final String UID = "uid";
        public static final String REMAINDER_TIME = "remainder_time";
        public static final String HISTORY_USER_INFO = "history_user_info";
        public static final String LOGIN_TYPE = "loginType";
        public static final String PASSWORD = "password";
        public static final String ANTI_ADDICTION = "anti_addiction";
        public static final String PACKAGE_NAME = "packageName";
        public static final String DEBUG_LOG = "debug_log";
        public static final String TITLE = "title";
        public static final String IMAGE_URL = "imgUrl";
        public static final String URL = "url";
        public static final String PAGE_TYPE = "type";
        public static final String PAY_ORDER_ID = "orderId";
        public static final String PAY_TYPE = "payType";
        public static final String PAY_ORDER_INFO = "orderInfo";
        public static final String PAY_MONEY = "payMoney";
        public static final String PAY_ALIPAY = "alipay";
        public static final String PAY_WECHAT_H5 = "wechat";
        public static final String SP_ORDER_ID = "spOrderId";
        public static final String PAY_URL = "payUrl";
        public static final String PAY_REFERER = "payReferer";
        public static final String IS_SUCCESS = "isSuccess";
        public static final String PAY_MSG = "payMsg";

        /**
         * 网页通知关闭支付窗口时执行返回
         *
         * @param objStr
         */
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String objStr) {
            LogUtils.i("runOnAndroidJavaScript-->" + objStr);
            // Only the exact string "pay_win_close" acts: it sends a back press to the host
            // activity. Any other value is just logged.
            if ("pay_win_close".equals(objStr)) {
                getActivity().onBackPressed();
            }
        }

        @JavascriptInterface
        public void getGameInfo(String jsonStr) {
            LogUtils.i("getGameInfo-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                String callback = jsonObject.optString(WEB_CALLBACK);
                String createRoleTime = "";
                // The create time is stored in milliseconds and converted to seconds by integer
                // division, e.g. "1650000000123" becomes "1650000000". A non-numeric value throws,
                // is logged below, and the page gets no callback.
                if (!TextUtils.isEmpty(CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime())) {
                    createRoleTime = "" + Long.parseLong(CacheHelper.getCache().getGameRoleInfo().getCreateRoleTime()) / 1000;
                }
                // Server and role fields are JSON-quoted; gid and role_level are placed between
                // literal quotes without escaping.
                String result = "{" +
                        "\"gid\": \"" + SDKConfig.getConfig().getAppId() + "\"," +
                        "\"server_id\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getServerID()) + "," +
                        "\"server_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getServerName()) + "," +
                        "\"role_id\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getGameRoleID()) + "," +
                        "\"role_name\": " + JSONObject.quote(CacheHelper.getCache().getGameRoleInfo().getGameRoleName()) + "," +
                        "\"role_level\": \"" + CacheHelper.getCache().getGameRoleInfo().getGameRoleLevel() + "\"," +
                        "\"role_create_time\": \"" + createRoleTime + "\"" +
                        "}";
                LogUtils.i("getGameInfo result-->" + result);
                doJsFunction(callback, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getAppInfo(String jsonStr) {
            LogUtils.i("getAppInfo-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                String callback = jsonObject.optString(WEB_CALLBACK);
                String appInfo = GameHelper.getGameHelper().getAppInfo(getActivity());
                // App info is gathered on the bridge thread, but the page check runs on the UI
                // thread; pages outside the SDK get "{}".
                getActivity().runOnUiThread(() -> doJsFunction(callback, isSdkPage() ? appInfo : "{}"));
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void hasApp(String jsonStr) {
            LogUtils.i("hasApp-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                String callback = jsonObject.optString(WEB_CALLBACK);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                String packageName = payload.optString(PACKAGE_NAME);
                // Installed maps to 1 and not installed to 2. A request without a payload throws,
                // and no callback follows.
                int isExist = Util.isAppInstalled(getActivity(), packageName) ? 1 : 2;
                String result = "{" +
                        "\"isExist\":" + isExist +
                        "}";
                doJsFunction(callback, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getOrientation(String jsonStr) {
            LogUtils.i("getOrientation-->" + jsonStr);
            // Defaults to 0 when no activity is attached; otherwise it is the Configuration value,
            // 1 for portrait or 2 for landscape, sent as a string.
            int orientation = 0;
            if (getActivity() != null) {
                orientation = getActivity().getResources().getConfiguration().orientation;
            }
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                String callback = jsonObject.optString(WEB_CALLBACK);
                String result = "{" +
                        "\"orientation\":\"" + orientation + "\"" +
                        "}";
                doJsFunction(callback, result);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getAuth(String jsonStr) {
            LogUtils.i("getAuth-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                String callback = jsonObject.optString(WEB_CALLBACK);
                // Callers that are not logged in get "{}", as do logged-in callers on pages
                // outside the SDK. The token is URL-encoded before it is embedded.
                if (CacheHelper.getCache().getLoginStatus() == CacheHelper.LoginStatus.NONE) {
                    getActivity().runOnUiThread(() -> doJsFunction(callback, "{}"));
                } else {
                    String result = "{" +
                            "\"token\":\"" + URLUtil.encode(SPUtil.get(getActivity(), Constant.SP_TOKAEN_KEY)) + "\"," +
                            "\"cp_uid\":\"" + SPUtil.get(getActivity(), Constant.SP_UID_KEY, "") + "\"," +
                            "\"username\":\"" + CacheHelper.getCache().getmUserInfo().username + "\"," +
                            "\"uid\":\"" + CacheHelper.getCache().getUid() + "\"" +
                            "}";
                    LogUtils.i("getAuth authResult uid-->" + CacheHelper.getCache().getUid());
                    getActivity().runOnUiThread(() -> doJsFunction(callback, isSdkPage() ? result : "{}"));
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 打开浏览器
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void openBrowser(String jsonStr) {
            LogUtils.i("openBrowser-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                String url = payload.optString(URL);
                String callback = jsonObject.optString(WEB_CALLBACK);

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
                doJsFunction(callback, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * Draws the window's decor view into an ARGB_8888 bitmap of the same size, at 4 bytes per
         * pixel, so 1080x2400 takes about 10.4 MB. The view must already be laid out, because a
         * zero width or height makes createBitmap throw.
         */
        private Bitmap captureScreen(Activity activity) {
            Bitmap bmp;
            View cv = getActivity().getWindow().getDecorView();
            bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            cv.draw(canvas);
            return bmp;
        }

        /**
         * 截取当前屏幕并保存到应用图片目录
         */
        @JavascriptInterface
        public void saveImage(String jsonStr) {
            LogUtils.i("saveImage-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                String callback = jsonObject.optString(WEB_CALLBACK);
                String errCallback = jsonObject.optString(WEB_CALLBACK_ERR);
                // Below API 23, storage permission is granted at install time, so no runtime check
                // is made.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View decorView = getActivity().getWindow().getDecorView();
                            Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Bitmap bitmap = captureScreen(getActivity());
                            boolean saved = StorageUtil.saveImage2AppPictures(getActivity(), bitmap);
                            // The save result picks which of the two callbacks runs.
                            doJsFunction(saved ? callback : errCallback, "");
                        }
                    });
                } else {
                    // After denial, permissions are requested with request code 7 and errCallback
                    // runs at once, so the page is not told if the user grants access later.
                    Toast.makeText(getActivity(), "请授予权限后再进行保存", Toast.LENGTH_SHORT).show();
                    getActivity().requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            7
                    );
                    doJsFunction(errCallback, "");
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 打开调试模式
         */
        @JavascriptInterface
        public void openDebugMode(String jsonStr) {
            LogUtils.i("openDebugMode-->" + jsonStr);
            // Returns early whenever Util.isIntervalTime(1000) reports true.
            if (Util.isIntervalTime(1000)) {
                return;
            }
            // Saves the debug_log flag and reinitialises logging, then shows the settings dialog
            // on the UI thread.
            SPUtil.save(CacheHelper.getCache().getCurrentActivity().getApplicationContext(), "debug_log", true);
            LogUtils.initLog("7477SDK");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.getInstance().showSettingDialog(getActivity());
                }
            });
        }

        /**
         * 支付结果
         */
        @JavascriptInterface
        public void payResult(String jsonStr) {
            // Reads isSuccess and payMsg from the payload; a missing payload or bad JSON is only
            // logged.
            LogUtils.i("payResult-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                boolean isSuccess = payload.optBoolean(IS_SUCCESS);
                String msg = payload.optString(PAY_MSG);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        /**
         * 关闭页面
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void closePage(String jsonStr) {
            // Finishes the host activity whatever the argument, and sends no callback.
            LogUtils.i("closePage-->" + jsonStr);
            getActivity().finish();
        }

        /**
         * 复制到剪切板
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void copyToClipboard(String jsonStr) {
            // Copies the payload's "data" field; if that field is absent, optString gives an empty
            // string, and that is what is copied. A missing payload throws, and no callback
            // follows.
            LogUtils.i("copyToClipboard-->" + jsonStr);
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);
                String callback = jsonObject.optString(WEB_CALLBACK);
                JSONObject payload = jsonObject.optJSONObject(PAYLOAD);
                String newClipboardText = payload.optString("data");
                ClipboardUtil.put(getActivity(), newClipboardText);
                doJsFunction(callback, "");
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }


}
