/*
 * Shows a payment dialog that loads a stored pay URL into a WebView, next to the app name, role
 * name and price. The caller must first store the parameters and URL through the static setter.
 * onCreate copies the static parameter into the instance field and then runs initView, which sets
 * the layout, binds the views and configures the page, in that order. The page calls back through
 * a JavaScript bridge object whose close, back and refresh calls are posted to the main thread.
 * Once a page finishes loading, the progress bar is hidden and the WebView is shown.
 */
package com.obnetia.framework.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.listener.DcOnItemClickListener;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.JyslSDK;

public class DcPayScanCodeDialog extends DcBaseActivity implements DcOnItemClickListener {
    private DcPayParam mPayParam;
    /**
     * Static so the values outlive the caller until onCreate runs; every instance shares them, so
     * a later setDcPayParam call changes what the next created dialog shows.
     */
    private static DcPayParam sPayParam = null;
    /**
     * Loaded into the WebView by setListener; always set together with sPayParam.
     */
    private static String sPayUrl = null;

    public DcPayScanCodeDialog(Context context) {
        super(context);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; resource lookups below go through this activity.
        this.mActivity = (Activity) context;

    }

    public DcPayScanCodeDialog(Context context, int style) {
        super(context, style);
        this.mActivity = (Activity) context;
    }

    public static DcPayParam getsDcPayParam() {
        return sPayParam;
    }

    /**
     * Must be called before the dialog is created: onCreate reads sPayParam and setListener reads
     * sPayUrl, and a null parameter makes the role-name lookup throw NullPointerException.
     */
    public static void setDcPayParam(DcPayParam param, String payUrl) {
        sPayParam = param;
        sPayUrl = payUrl;
    }

    /**
     * Each id is resolved by resource name at runtime, so the layout set in loadViewLayout must
     * contain views with exactly these names, and it must be set before this runs.
     */
    protected void findViewById() {
        dc_Exit_Dlalog = findViewById(ResourcesUtil.getViewID(mActivity, "dc_Exit_Dlalog"));
        dc_webview_view = findViewById(ResourcesUtil.getViewID(mActivity, "dc_webview_view"));
        prilelor_scancode_load = findViewById(ResourcesUtil.getViewID(mActivity, "prilelor_scancode_load"));

        prilelor_id_gamename = findViewById(ResourcesUtil.getViewID(mActivity, "prilelor_id_gamename"));
        prilelor_id_price = findViewById(ResourcesUtil.getViewID(mActivity, "prilelor_id_price"));
        prilelor_id_rolename = findViewById(ResourcesUtil.getViewID(mActivity, "prilelor_id_rolename"));
    }

    private WebView dc_webview_view;
    private TextView dc_Exit_Dlalog;
    private ProgressBar prilelor_scancode_load;
    //其他
    private TextView prilelor_id_gamename;
    private TextView prilelor_id_price;
    private TextView prilelor_id_rolename;
    private Activity mActivity;

    protected void initView() {
        // The order matters: the content view must exist before views are found, and views must be
        // bound before setListener fills them and configures the WebView.
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    public void onClick(String item, int position) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mActivity, "prilelor_pay_scancode_dalog_v3"));

    }

    public class webplugin {
        public static final String ANDROIDJSPLUG = "webplugin";


        @JavascriptInterface
        public void closeweb() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DcPayScanCodeDialog.this.dismiss();
                }
            });

        }


        /**
         * 返回游戏
         */
        @JavascriptInterface
        public void backGame() {
        }

        /**
         * 错误返回游戏
         */
        @JavascriptInterface
        public void errorBackGame() {
        }


        /**
         * 支付成功
         */
        @JavascriptInterface
        public void paySuccess() {
        }


        /**
         * 支付失败
         */
        @JavascriptInterface
        public void payFail() {
        }


        /**
         * 客服在线
         */
        @JavascriptInterface
        public void openkefuonline(String urlString) {
        }


        /**
         * 打开礼包购买
         */
        @JavascriptInterface
        public void opengift(String url) {
        }


        /**
         * 打开电话
         */
        @JavascriptInterface
        public void callphone(String phone) {
            // The phone string goes to Uri.parse unchanged, so the page must send a full dial URI
            // with its scheme; ACTION_DIAL opens the dialer without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(phone));
            // NEW_TASK allows the dialer to be started from mContext even when that context is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DcPayScanCodeDialog.this.mContext.startActivity(intent);
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void back() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no history nothing happens; the dialog is dismissed only when going
                        // back throws.
                        if (dc_webview_view.canGoBack()) {
                            dc_webview_view.goBack();// 返回到上个网页
                        }
                    } catch (Exception e) {
                        DcPayScanCodeDialog.this.dismiss();
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 刷新
         */
        @JavascriptInterface
        public void refresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dc_webview_view.reload();//刷新当前页面
                }
            });

        }

        /**
         * 复制
         */
        @JavascriptInterface
        public void copy(final String text) {
            try {
                // Any failure, such as a missing clipboard service, is swallowed, so the page
                // receives no error.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } catch (Exception e) {
            }
        }

    }


    protected void setListener() {
        String appName = ResourcesUtil.getStringFormResouse(mActivity, "dcsdkapp_name");
        prilelor_id_gamename.setText(appName);
        // Price is turned into text by string concatenation with an empty string.
        prilelor_id_rolename.setText(mPayParam.getRoleName());
        prilelor_id_price.setText("" + mPayParam.getPrice());

        // JavaScript must be enabled for the page to reach the bridge object registered two lines
        // below.
        dc_webview_view.getSettings().setJavaScriptEnabled(true);
        dc_webview_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        dc_webview_view.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
        dc_webview_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        dc_webview_view.getSettings().setLoadWithOverviewMode(true);

        // Starts cookie syncing, drops session cookies, then clears cache and history before
        // loading, so the page starts without an earlier session's state.
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        dc_webview_view.clearCache(true);
        dc_webview_view.clearHistory();

        dc_webview_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JyslSDK.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // Zero-size UNSPECIFIED specs let the WebView measure to its content; this
                        // runs after every finished page, including redirects, before the progress
                        // bar is swapped for the page.
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        dc_webview_view.measure(widthSpec, heightSpec);

                        prilelor_scancode_load.setVisibility(View.GONE);
                        dc_webview_view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // Loaded after the client is set so the first onPageFinished reaches the listener above.
        dc_webview_view.loadUrl(sPayUrl);
        //关闭支付
        dc_Exit_Dlalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcPayScanCodeDialog.this.dismiss();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before initView because setListener reads mPayParam.
        mPayParam = DcPayScanCodeDialog.sPayParam;
        initView();

    }
}
