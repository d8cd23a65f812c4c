/*
 * Inflates a keypad layout found by resource name at runtime, sends its digit, X and delete button
 * presses to one click handler, and lays the keypad over an Activity's content. Presses go to the
 * YXKeyboardListener: delete is matched by id, and each other digit or X button reports its label
 * text. The isShow flag makes show and dismiss do nothing when repeated, and dismiss only detaches
 * a view that show attached. While the keypad is shown, the window has FLAG_SECURE set, and the
 * show listener is told of each show and dismiss.
 */
package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YXKeyboardView implements View.OnClickListener {
    private View keyboardView;
    private Activity context;
    private final YXKeyboardListener keyboardListener;
    private LinearLayout.LayoutParams layoutParams;
    private YXKeyboard.OnKeyboardShowListener onKeyboardShowListener;
    /**
     * True only between show and dismiss, so each transition adds or removes the view, toggles
     * FLAG_SECURE and notifies the listener exactly once.
     */
    private boolean isShow = false;

    public YXKeyboardView(Activity context, YXKeyboardListener keyboardListener) {
        this.context = context;
        this.keyboardListener = keyboardListener;
        initView();
    }

    private void initView() {
        // Layout and ids are looked up by name against the context's package, so a name missing
        // from the app fails here, or as a null from findViewByName.
        keyboardView = LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier("sdk7477_keyboard", "layout", this.context.getPackageName()), null);
        findViewByName("sdk7477_keyboard_btn_1").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_2").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_3").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_4").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_5").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_6").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_7").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_8").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_9").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_x").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_0").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_btn_delete").setOnClickListener(this);
        findViewByName("sdk7477_keyboard_clear_iv").setOnClickListener(view -> dismiss());
        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        findViewByName("sdk7477_keyboard_ll").setOnClickListener(view -> {
        });
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
    }

    private View findViewByName(String name) {
        return keyboardView.findViewById(this.context.getResources().getIdentifier(name, "id", this.context.getPackageName()));
    }

    public void dismiss() {
        if (this.isShow) {
            // Clearing FLAG_SECURE re-enables screenshots once the keyboard is gone.
            this.context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.isShow = false;
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
            if (this.onKeyboardShowListener != null) {
                this.onKeyboardShowListener.onKeyboardDismiss();
            }
        }
    }

    public void onClick(View view) {
        // A blanked X button is not matched here, so it reports an empty label.
        if (view.getId() == this.context.getResources().getIdentifier("sdk7477_keyboard_btn_delete", "id", this.context.getPackageName())) {
            this.keyboardListener.onClickDelete();
        } else {
            this.keyboardListener.onClickWord(((TextView) view).getText().toString());
        }
    }

    public void removeX() {
        ((TextView) findViewByName("sdk7477_keyboard_btn_x")).setText("");
    }

    public void restoreX() {
        ((TextView) findViewByName("sdk7477_keyboard_btn_x")).setText("X");
    }

    /**
     * Only changes which Activity's window show and dismiss use; the inflated view keeps the
     * Activity it was inflated with.
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    public void setOnKeyboardShowListener(YXKeyboard.OnKeyboardShowListener listener) {
        this.onKeyboardShowListener = listener;
    }

    public void show() {
        if (!this.isShow) {
            this.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.isShow = true;
            // dismiss later removes the view from the parent it receives here.
            this.context.addContentView(keyboardView, layoutParams);
            if (this.onKeyboardShowListener != null) {
                this.onKeyboardShowListener.onKeyboardShow();
            }
        }
    }
}
