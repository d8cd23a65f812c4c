/*
 * Shows a dialog with a public account name taken from the cached app info and two actions:
 * closing, or opening the chat app through Util.openWechat. onCreate sets the inflated layout
 * before initView, whose findViewById calls depend on it.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class ContactUsView extends Dialog implements View.OnClickListener {
    View rootView;
    /**
     * Placeholder that initView replaces with the account from CacheHelper before anything is
     * shown.
     */
    String wechatAccounts = "示例公众号";

    private ImageView ivBack;
    private LinearLayout llOpenWechat;
    private TextView tvWechatAccounts;
    private TextView tvTips;


    public ContactUsView(@NonNull Context context) {
        super(context);
    }

    private void initView() {
        ivBack = findViewById(RUtil.id("iv_back"));
        llOpenWechat = findViewById(RUtil.id("ll_open_wechat"));
        tvWechatAccounts = findViewById(RUtil.id("tv_wechat_official_account"));
        tvTips = findViewById(RUtil.id("tv_tips"));
        wechatAccounts = CacheHelper.getCache().getAppInfo().getPublic_accounts();
        tvWechatAccounts.setText(wechatAccounts);
        // The same account name appears on its own and again inside the guidance sentence.
        tvTips.setText("关注微信公众号“" + wechatAccounts + "”联系在线客服");

        ivBack.setOnClickListener(this);
        llOpenWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == RUtil.id("iv_back")) {
            ContactUsView.this.dismiss();
        } else if (viewId == RUtil.id("ll_open_wechat")) {
            // On failure the toast goes to the current activity from CacheHelper rather than to
            // the dialog's own context.
            if (!Util.openWechat(getContext())) {
                Toast.makeText(CacheHelper.getCache().getCurrentActivity(), "微信打开失败，请确认是否安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = View.inflate(getContext(), RUtil.layout("contact_us_dialog"), null);
        setContentView(rootView);
        // Outside taps do not close it; the back button or iv_back does.
        setCanceledOnTouchOutside(false);
        initView();
    }
}
