/*
 * Confirmation dialog with a title, an optional message body and one or two buttons, styled with
 * SDK7477_Dialog. The public constructor stores the texts and flags, and onCreate applies them.
 * Each button calls its listener method and then dismisses.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

@SuppressWarnings("FieldCanBeLocal")
public class MessageDialog extends Dialog {

    private String mTitle, mMessage;

    /**
     * 是否有详细的信息
     */
    private boolean mIsHaveMessage;

    /**
     * When true, the close button and the divider view are shown; when false the divider is set to
     * GONE.
     */
    private boolean mIsHaveCancel;

    /**
     * mPosTxt labels the again button, mNavTxt the close button.
     */
    private String mPosTxt, mNavTxt;

    public MessageDialog.OnDialogClickListener mClickListener;

    private MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MessageDialog(Context context, String title, String message,
                         boolean isHaveMessage, boolean isHaveCancel,
                         String posTxt, String navTxt, OnDialogClickListener clickListener) {
        this(context, RUtil.style("SDK7477_Dialog"));
        mTitle = title;
        mMessage = message;
        mIsHaveMessage = isHaveMessage;
        mIsHaveCancel = isHaveCancel;
        mPosTxt = posTxt;
        mNavTxt = navTxt;
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_message"));
        // Back and outside taps cannot close it; only the two buttons can.
        setCancelable(false);

        TextView posView = findViewById(RUtil.id("sdk7477_dialog_message_again"));
        TextView titleView = findViewById(RUtil.id("sdk7477_dialog_message_title"));
        TextView messageView = findViewById(RUtil.id("sdk7477_dialog_message_message"));
        TextView navView = findViewById(RUtil.id("sdk7477_dialog_message_close"));

        // The message view is only ever made visible here, never hidden, so with false it keeps
        // the visibility the layout gives it.
        if (mIsHaveMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (mIsHaveCancel) {
            navView.setVisibility(View.VISIBLE);
            findViewById(RUtil.id("sdk7477_dialog_message_view")).setVisibility(View.VISIBLE);
        } else {
            findViewById(RUtil.id("sdk7477_dialog_message_view")).setVisibility(View.GONE);
        }
        titleView.setText(mTitle);
        messageView.setText(mMessage);
        navView.setText(mNavTxt);
        posView.setText(mPosTxt);
        navView.setOnClickListener(view -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            mClickListener.onNavClick();
            dismiss();
        });

        posView.setOnClickListener(view -> {
            mClickListener.onPosClick();
            dismiss();
        });

    }


    public interface OnDialogClickListener {
        void onNavClick();

        void onPosClick();
    }

    @Override
    public void show() {
        // Only delegates to Dialog.show.
        super.show();
    }

}
