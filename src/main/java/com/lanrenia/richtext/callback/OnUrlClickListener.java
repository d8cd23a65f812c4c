package com.lanrenia.richtext.callback;

/**
 * Told of a tap on a link in rich text shown by RichText.
 */
public interface OnUrlClickListener {

    /**
     * Returns true when the tap has been handled; false lets the link open as usual.
     */
    boolean urlClicked(String url);
}
