/*
 * Shows a pay result dialog whose panel is chosen once, in the constructor: the success or the
 * failure layout is made visible and the other is hidden. The close icon and the back key both
 * report that same boolean to the PayResultListener. The back key path lets the Dialog handle the
 * press first, and it skips the call when no listener was given.
 */
package com.lanrenia.welfareh5sdk.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.utils.RUtil;

// 支付结果弹窗
public class PayResultDialog extends Dialog {

    private LinearLayout paySuccess;
    private LinearLayout payFailed;
    private ImageView close;
    private PayResultListener listener;
    /**
     * Kept so that onBackPressed can report the result, since the close click handler captures the
     * isSuccess parameter instead of this field.
     */
    private boolean isPaySuccess;

    public PayResultDialog(@NonNull Context context, boolean isSuccess, PayResultListener listener) {
        super(context, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_pay_result_dialog"));
        this.listener = listener;
        isPaySuccess = isSuccess;
        paySuccess = findViewById(RUtil.id("sdk7477_pay_result_success_ll"));
        payFailed = findViewById(RUtil.id("sdk7477_pay_result_fail_ll"));
        close = findViewById(RUtil.id("pay_result_close_iv"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(isSuccess);
            }
        });
        // Exactly one panel is shown: true makes the success layout VISIBLE and removes the
        // failure layout with GONE, and false does the reverse.
        if (isSuccess) {
            paySuccess.setVisibility(View.VISIBLE);
            payFailed.setVisibility(View.GONE);
        } else {
            paySuccess.setVisibility(View.GONE);
            payFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            listener.onResult(isPaySuccess);
        }
    }

    public interface PayResultListener {
        void onResult(boolean isSuccess);
    }
}
