/*
 * Shows a pay-code entry screen that uses the YXKeyboard keypad instead of the system keyboard.
 * When PasswordEditText reports the code is complete, the code is checked through the controller.
 * A failure shows the server message and clears the input. A success forwards the code to the
 * listener given to createFragment, or goes back if none is set. In landscape, a 100dp bottom
 * margin is added to the form while the keypad is up and removed when it closes.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.sdk.market.keyboard.YXKeyboard;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.view.pwd.PasswordEditText;
import com.lanrenia.welfareh5sdk.utils.Util;

public class PayFlatformGamePwdFragment extends BaseFragment {

    private PasswordEditText payCodeEt;
    private TextView payErrHint;
    private PasswordEditText.OnTextChangeListener listener;
    private ImageView close;
    /**
     * Read once in initData. The keypad callbacks use it so the margin changes happen only in
     * landscape.
     */
    private boolean portrait;

    @Override
    protected String getLayoutName() {
        return "sdk7477_pay_flatform_game_pwd_fragment";
    }

    /**
     * Creates the fragment with the listener that receives the verified code. This is the only
     * path shown that sets the listener.
     */
    public static BaseFragment createFragment(PasswordEditText.OnTextChangeListener listener) {
        PayFlatformGamePwdFragment payFlatformGamePwdFragment = new PayFlatformGamePwdFragment();
        payFlatformGamePwdFragment.setEditTextListener(listener);
        return payFlatformGamePwdFragment;
    }

    @Override
    protected void initData() {
        portrait = Util.isPortrait(requireActivity());
    }

    @Override
    protected void initView() {
        payCodeEt = findViewByIdStr("et_pay_code");
        payErrHint = findViewByIdStr("pay_err_hint");

        YXKeyboard.getInstance().noXBindEditText(requireActivity(), payCodeEt, new YXKeyboard.OnKeyboardShowListener() {
            @Override
            public void onKeyboardDismiss() {
                if (!portrait) {
                    // The margin changes only when the layout params are
                    // LinearLayout.LayoutParams. Setting the params back on the view makes it lay
                    // out again with the new margin.
                    ViewGroup.LayoutParams layoutParams = findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                    }
                    findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onKeyboardShow() {
                if (!portrait) {
                    ViewGroup.LayoutParams layoutParams = findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").getLayoutParams();
                    // Lifts the form by 100dp, converted to pixels, so the keypad does not cover
                    // it in landscape.
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, Util.Dp2Px(requireActivity(), 100));
                    }
                    findViewByIdStr("sdk7477_pay_platform_game_pwd_ll").setLayoutParams(layoutParams);
                }

            }
        });
        payCodeEt.setOnTextChangeListener(new PasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String s, boolean isFinished) {
                // The check runs only once the field reports the entry finished. Partial input
                // triggers nothing.
                if (isFinished) {
                    controller.checkPayCode(requireActivity(), s, new WelfareController.ResultCallback<Object>() {
                        @Override
                        public void onFailed(int code, String message) {
                            payErrHint.setText(message);
                            // Clears the wrong code so the next complete entry fires a new check.
                            // The error text stays until it is replaced.
                            payCodeEt.setText("");
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // 系统重建的界面没有监听，回到下单界面重新支付
                            if (listener == null) {
                                requireActivity().onBackPressed();
                                return;
                            }
                            // Passes the same code on with isFinished true, so the caller sees it
                            // only after the server accepted it.
                            listener.onTextChange(s, true);
                        }
                    });
                }
            }
        });

        close = findViewByIdStr("sdk7477_create_order_close_iv");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes back, the same path as a system back press.
                getActivity().onBackPressed();
            }
        });
    }

    // The keypad goes with this screen, however it closes
    @Override
    public void onDestroyView() {
        YXKeyboard.getInstance().dismissKeyboard();
        super.onDestroyView();
    }

    /**
     * Replaces the listener that receives verified codes. Passing null makes a successful check go
     * back instead of forwarding.
     */
    public void setEditTextListener(PasswordEditText.OnTextChangeListener listener) {
        this.listener = listener;
    }
}
