/*
 * Copies plain text to the system clipboard under the label "Text", replacing whatever clip was
 * there before.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * 复制文本到剪贴板
     */
    public static void put(Context context, String text) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("Text", text));
    }
}
