/*
 * Helpers for dialog content: one turns each occurrence of a keyword in a text into a colored,
 * clickable span, and the other builds a loading dialog for the caller to show.
 * KeyWordClickListener is the callback every such span fires.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义弹窗工具类
 */
public class DialogUtils {

    /**
     * 给关键字设置颜色和点击事件
     *
     * @param color    关键字的颜色
     * @param total    总内容
     * @param keyWord  关键字
     * @param listener 回调
     * @return 带点击事件的SpannableString
     */
    public static SpannableString checkKeyWordWithoutWithClick(int color, String total, String keyWord,
                                                               final KeyWordClickListener listener) {
        // The keyword is compiled as a regular expression, so any metacharacters in it are not
        // matched literally; the keyword PolicyAgreeDialog passes contains none.
        Pattern pattern = Pattern.compile(keyWord);
        Matcher matcher = pattern.matcher(total);
        SpannableString spannableString = new SpannableString(total);

        // Each match gets its own span, all sharing one listener; with no match the text comes
        // back without spans.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    // Keeps the color but drops the underline ClickableSpan draws by default.
                    ds.setUnderlineText(false); //去除下划线
                }

                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.keyWordClick();
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 创建Loading弹窗
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog loadingDialog = new Dialog(context, RUtil.style("sdk7477_loading_dialog"));
        // Outside taps do not dismiss it; the caller must show and dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(RUtil.layout("sdk7477_dialog_loading"));
        return loadingDialog;
    }


    public interface KeyWordClickListener {
        void keyWordClick();
    }
}
