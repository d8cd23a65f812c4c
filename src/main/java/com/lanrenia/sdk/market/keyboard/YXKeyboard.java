package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Process-wide singleton that routes a custom on-screen keyboard to whichever bound EditText last
 * gained focus or was clicked.
 */
public class YXKeyboard {
    private static volatile YXKeyboard instance;
    private YXKeyboardView keyboardView;
    private Activity mContext;
    private EditText mEditText;
    private OnKeyboardShowListener onKeyboardShowListener;

    private YXKeyboard() {
    }

    public void dismissKeyboard() {
        keyboardView.dismiss();
    }

    public static YXKeyboard getInstance() {
        if (instance == null) {
            synchronized (YXKeyboard.class) {
                if (instance == null) {
                    instance = new YXKeyboard();
                }
            }
        }
        return instance;
    }

    private void hideSoftKeyboard() {
        View currentFocus = this.mContext.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Orientation the current keyboardView was built for. A change forces a rebuild so that the
     * layout matching the new orientation is inflated.
     */
    private boolean keyboardViewPortrait = true;

    /**
     * Reuses the existing view when the orientation is unchanged and only points it at the new
     * Activity, after taking it off the previous Activity's window. The listener of the current
     * bind, or none, is applied to the view.
     */
    private void init(Activity context) {
        if (keyboardView != null && this.mContext != context) {
            keyboardView.dismiss();
        }
        this.mContext = context;
        if (keyboardView == null || isPortrait(context) != keyboardViewPortrait) {
            keyboardViewPortrait = isPortrait(context);
            keyboardView = new YXKeyboardView(this.mContext, new YXKeyboardListener() {
                public void onClickDelete() {
                    keyboardRemove();
                }

                public void onClickWord(String word) {
                    keyboardAdd(word);
                }
            });
        } else {
            keyboardView.setContext(this.mContext);
        }
        keyboardView.setOnKeyboardShowListener(this.onKeyboardShowListener);
    }

    /**
     * 是否竖屏
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Inserts word at the caret. If the text length is unchanged after setText (for example, a
     * filter rejected it), the caret stays put. Otherwise it moves forward by exactly one, so a
     * 2-char word at caret 3 leaves the caret at 4.
     */
    private synchronized void keyboardAdd(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(this.mEditText.getText().toString());
        int selectionStart = this.mEditText.getSelectionStart();
        stringBuilder.insert(selectionStart, word);
        int length = this.mEditText.getText().toString().length();
        this.mEditText.setText(Editable.Factory.getInstance().newEditable(stringBuilder.toString()));
        if (this.mEditText.getText().toString().length() == length) {
            this.mEditText.setSelection(selectionStart);
        } else {
            this.mEditText.setSelection(selectionStart + 1);
        }
    }

    /**
     * Deletes the character just before the caret. It does nothing on empty text or when the caret
     * is at 0, so the index never goes negative.
     */
    private synchronized void keyboardRemove() {
        StringBuilder stringBuilder = new StringBuilder(this.mEditText.getText().toString());
        int selectionStart = this.mEditText.getSelectionStart();
        if (!TextUtils.isEmpty(stringBuilder) && selectionStart != 0) {
            stringBuilder.deleteCharAt(selectionStart - 1);
            this.mEditText.setText(Editable.Factory.getInstance().newEditable(stringBuilder.toString()));
            this.mEditText.setSelection(selectionStart - 1);
        }
    }

    /**
     * The 100 ms delay lets the focus change and the system IME hide finish before the custom view
     * is attached.
     */
    private void showKeyboard() {
        new Handler().postDelayed(() -> keyboardView.show(), 100);
    }

    /**
     * Takes the keypad back to a field's own Activity and listener when another Activity has it.
     */
    private void followTo(Activity activity, OnKeyboardShowListener listener) {
        if (this.mContext != activity) {
            init(activity);
            keyboardView.setOnKeyboardShowListener(listener);
        }
    }

    /**
     * Binds one field. Every bound field shares this singleton and its single keyboardView, which
     * follows the focused field to its own Activity.
     */
    public void bindEditText(Activity activity, EditText editText) {
        this.mEditText = editText;
        init(activity);
        keyboardView.restoreX();
        OnKeyboardShowListener listener = this.onKeyboardShowListener;
        // Keeps the system IME from appearing when the field takes focus.
        this.mEditText.setShowSoftInputOnFocus(false);
        this.mEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Retargets input to the focused field, so several bound fields can share the
                // keyboard. A field of an earlier Activity takes it back to its own window and
                // listener.
                this.mEditText = ((EditText) view);
                followTo(activity, listener);
                hideSoftKeyboard();
                showKeyboard();
            } else {
                dismissKeyboard();
            }
        });
        // A click on an already-focused field gives no focus change, so the keyboard is reopened
        // here.
        this.mEditText.setOnClickListener(view -> {
            this.mEditText = ((EditText) view);
            followTo(activity, listener);
            showKeyboard();
        });
    }

    /**
     * The listener is stored before binding so that init passes it to the view, and cleared after,
     * so that a later bind without one does not keep it.
     */
    public void bindEditText(Activity activity, EditText editText, OnKeyboardShowListener listener) {
        this.onKeyboardShowListener = listener;
        bindEditText(activity, editText);
        this.onKeyboardShowListener = null;
    }

    /**
     * Must run after bindEditText, because keyboardView may be recreated there.
     */
    public void noXBindEditText(Activity activity, EditText editText) {
        bindEditText(activity, editText);
        // Blanks the X key's label until the next bind with X. onClickWord then receives an empty
        // string, which keyboardAdd ignores.
        keyboardView.removeX();
    }

    public void noXBindEditText(Activity activity, EditText editText, OnKeyboardShowListener listener) {
        bindEditText(activity, editText, listener);
        keyboardView.removeX();
    }

    public interface OnKeyboardShowListener {
        void onKeyboardDismiss();

        void onKeyboardShow();
    }
}
