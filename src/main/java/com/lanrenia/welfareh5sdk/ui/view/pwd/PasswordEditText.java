/*
 * Draws a six-cell PIN box over an EditText. The constructor caps input at six digits, hides the
 * cursor and background, and prepares two paints. onDraw paints the cells and one dot per entered
 * character in place of the text. onTextChanged reports each change to the listener, which stays
 * null until setOnTextChangeListener is called, so earlier changes go unreported.
 */
package com.lanrenia.welfareh5sdk.ui.view.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字密码输入框：画出6个格子，已输入的位显示圆点；每次内容变化回调，输满6位时 isFinished 为 true
 */
public class PasswordEditText extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private Paint borderPaint;
    private Paint dotPaint;
    private OnTextChangeListener onTextChangeListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The length filter keeps length() at no more than 6, so onDraw never draws more dots than
        // cells and isFinished turns true only at exactly six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the typed characters are never painted. Each cell is a
        // sixth of the width: a width of 600 gives cells 100 wide, and the first is framed from
        // x=1 to 99 so neighbouring 2px strokes stay apart.
        float cell = getWidth() / (float) PASSWORD_LENGTH;
        float height = getHeight();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, height - 1, borderPaint);
        }
        // The radius is an eighth of the smaller cell side, so 100x80 cells give a radius of 10,
        // centred in cell i.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(i * cell + cell / 2, height / 2, radius, dotPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(text.toString(), text.length() == PASSWORD_LENGTH);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String content, boolean isFinished);
    }
}
