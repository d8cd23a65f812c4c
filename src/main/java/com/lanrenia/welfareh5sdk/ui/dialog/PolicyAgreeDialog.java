/*
 * Asks the user to agree to the user agreement and privacy policy. DialogUtils makes the keyword
 * in the message a clickable span that opens SDKActivity with WebFragment on the policy URL from
 * CacheHelper. Cancel only closes the dialog, while agree closes it and calls PolicyAgreeListener.
 * onCreate sets the layout and makes the dialog non-cancelable before initView.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.WebFragment;
import com.lanrenia.welfareh5sdk.utils.RUtil;

public class PolicyAgreeDialog extends Dialog {

    private PolicyAgreeListener policyAgreeListener;

    private PolicyAgreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PolicyAgreeDialog(Context context, PolicyAgreeListener listener) {
        this(context, RUtil.style("SDK7477_Dialog"));
        this.policyAgreeListener = listener;
    }

    private void initView() {
        TextView tvName = findViewById(RUtil.id("sdk7477_login_policy_msg_tv"));
        // The keyword is also the end of the message, so the single match colors only the
        // bracketed title.
        SpannableString spannableString = DialogUtils.checkKeyWordWithoutWithClick(
                Color.parseColor("#FF7D1F"),
                "请阅读并同意《用户协议及隐私政策》",
                "《用户协议及隐私政策》",
                () -> {
                    Intent intent = new Intent(getContext(), SDKActivity.class);
                    // Extras read by SDKActivity: the fragment to host by simple class name,
                    // cancelable and fullscreen flags, and the page URL.
                    intent.putExtra("fragment_tag", WebFragment.class.getSimpleName());
                    intent.putExtra("cancelable", true);
                    intent.putExtra("is_fullscreen", true);
                    intent.putExtra("webview_url", CacheHelper.getCache().getAppInfo().getPolicy_url());
                    getContext().startActivity(intent);
                });
        tvName.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the keyword would be
        // colored but not clickable.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the color shown on the span while it is pressed.
        tvName.setHighlightColor(Color.parseColor("#FFFFFF"));

        findViewById(RUtil.id("sdk7477_login_policy_cancel_tv")).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(RUtil.id("sdk7477_login_policy_agree_tv")).setOnClickListener(view -> {
            dismiss();
            // Dismiss happens before the callback, so the listener runs with the dialog already
            // closed.
            policyAgreeListener.onPolicyAgree();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_login_policy_agree"));
        setCancelable(false);
        initView();
    }


    public interface PolicyAgreeListener {
        /**
         * 同意事件
         */
        void onPolicyAgree();
    }
}
