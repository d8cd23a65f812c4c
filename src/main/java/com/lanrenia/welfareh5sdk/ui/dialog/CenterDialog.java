/*
 * Shows a web page in a centered, full-window dialog built on WebDialog, whose shared fields
 * (mContainer, raw, mLayout, mWebView, mHomeUrl, order and role info) it fills in. onCreate sets
 * the inflated layout, lets the base class continue, then makes the window full-size and
 * transparent. initView wires the tap-to-close areas and, in landscape, narrows the container for
 * order pages. Showing pauses the FloatHelper instance and dismissing resumes it, while toRawPage
 * and toWebPage swap between a native view in raw and the web container.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.ScreenShotUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 居中显示的网页弹窗
 */
public class CenterDialog extends WebDialog implements View.OnClickListener {
    private final double WEB_DENSITY = 2.1653333333333333;// 宽比高
    /**
     * emptyLayout (id fold) and lineLayout (id fold_up) get this dialog as click listener in
     * initView; onClick decides per orientation whether a tap closes it.
     */
    private FrameLayout emptyLayout, outerContainer;
    private RelativeLayout lineLayout;
    private Activity mActivity;

    public CenterDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    public CenterDialog(Activity activity, String homeUrl) {
        this(activity, RUtil.style("sdk7477_content_dialog"));
        mActivity = activity;
        mHomeUrl = homeUrl;
    }

    /**
     * Uses the same style as the URL-only constructor and also stores the order and role data in
     * the base-class fields.
     */
    public CenterDialog(Activity activity, String homeUrl,
                        OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this(activity, RUtil.style("sdk7477_content_dialog"));
        mHomeUrl = homeUrl;
        mGameRoleInfo = gameRoleInfo;
        mOrderInfo = orderInfo;
        mActivity = activity;
    }

    private void initDialog() {
        Window window = getWindow();
        if (window == null) {
            LogUtils.e("getWindow() == null");
            return;
        }
        // Filling the whole screen with a transparent background leaves the layout itself to
        // center the content and fill the area around it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置默认布局参数
     *
     * @param maxWidth  窗口的最大宽度
     * @param maxHeight 窗口的最大高度
     * @param percent   宽度与内容的间距占窗口宽度或者高度的比率
     */
    private void setBaseLayoutParams(Double maxWidth, Double maxHeight, double percent) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        //pad
        if (ScreenShotUtil.isPad(mActivity)) {
            double ratio = maxHeight / 2.0;
            double target;
            if (maxWidth.compareTo(ratio * WEB_DENSITY) > 0) {
                target = (1 - 2 * percent) * (maxHeight / 2.0);
                params.height = (int) target;
                params.width = (int) (target * WEB_DENSITY);
            } else {
                target = (1 - 2 * percent) * maxWidth;
                params.width = (int) target;
                params.height = (int) (target / WEB_DENSITY);
            }
            params.topMargin = (int) (params.height * percent);
            params.leftMargin = (int) (params.width * percent);
        } else {//phone
            params.gravity = Gravity.CENTER;
            double target;
            if (maxWidth.compareTo(maxHeight * WEB_DENSITY) > 0) {
                target = (1 - 2 * percent) * maxHeight;
                params.height = (int) target;
                params.width = (int) (target * WEB_DENSITY);
            } else {
                target = (1 - 2 * percent) * maxWidth;
                params.width = (int) target;
                params.height = (int) (target / WEB_DENSITY);
            }
            params.gravity = Gravity.CENTER;
        }
        mContainer.setLayoutParams(params);
    }

    private void setOnClickListener(View v) {
        if (null != v) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resumes the floating helper paused in show; back press and outside taps also end here,
        // because cancel goes through dismiss.
        FloatHelper.getInstance().setPaused(false);
    }

    @Override
    protected void initView() {
        mContainer = findViewById(RUtil.id("container"));
        raw = findViewById(RUtil.id("raw_page"));
        emptyLayout = findViewById(RUtil.id("fold"));
        lineLayout = findViewById(RUtil.id("fold_up"));
        outerContainer = findViewById(RUtil.id("root"));

        // One listener serves all three views; onClick tells them apart by id.
        setOnClickListener(mLayout);
        setOnClickListener(emptyLayout);
        setOnClickListener(lineLayout);

        // In portrait the container keeps its layout size; only landscape changes it.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        //横屏设置
        if (mHomeUrl.contains("h5/order")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            // Integer division runs first: a 1920-pixel display gives 1920 / 7 = 274, times 3 =
            // 822 pixels, just under three sevenths of the width.
            params.width = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 7 * 3;
            mContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and closes the dialog only once there is nothing left
        // to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Portrait closes only through the fold area, landscape only through root or fold_up; a
        // tap on an area that belongs to the other orientation does nothing.
        if (v.getId() == RUtil.id("fold")) {
            if (Util.isPortrait(mActivity)) {
                dismiss();
            }
        } else if ((v.getId() == RUtil.id("root")
                || v.getId() == RUtil.id("fold_up"))) {
            if (!Util.isPortrait(mActivity)) {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set before super.onCreate, so every lookup from then on, including those
        // in initView, finds its views.
        mLayout = View.inflate(mActivity, RUtil.layout("sdk7477_dialog_center"), null);
        setContentView(mLayout);
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initDialog();
    }

    @Override
    public void show() {
        super.show();
        // Pauses the floating helper while the dialog is visible; dismiss undoes this.
        FloatHelper.getInstance().setPaused(true);
    }

    @Override
    public void toRawPage(View view) {
        // Clears earlier content so raw holds only the given view, then hides the web container in
        // its place.
        raw.removeAllViews();
        raw.addView(view);
        raw.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void toWebPage() {
        raw.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        // The page reloads each time the web container is brought back.
        mWebView.reload();
    }

}
