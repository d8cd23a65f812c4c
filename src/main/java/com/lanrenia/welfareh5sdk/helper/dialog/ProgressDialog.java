/*
 * Shows a loading dialog with a spinner and a message text. The layout is inflated and the message
 * is applied in onCreate, so mMessage must be set before the dialog is first shown. The String
 * constructor sets it right after it picks the shared dialog style.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * <p/>
 * 1.修改提示信息，2.修改提示框样式
 */
public class ProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView message;
    /**
     * Default message, kept when only the theme constructor is used.
     */
    private String mMessage = "正在加载";

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }


    public ProgressDialog(Context context, String message) {
        this(context, RUtil.style("sdk7477_normalDialog"));
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_create_order_loading_dialog"));
        progressBar = findViewById(RUtil.id("sdk7477_tip_progress"));
        progressBar.setVisibility(View.VISIBLE);
        message = findViewById(RUtil.id("sdk7477_tip_msg"));
        message.setText(mMessage);
    }

}
