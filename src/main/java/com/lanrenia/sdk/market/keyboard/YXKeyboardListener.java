package com.lanrenia.sdk.market.keyboard;

/**
 * Callbacks from YXKeyboardView key presses.
 */
public interface YXKeyboardListener {
    void onClickDelete();

    /**
     * word is the pressed key's label text and may be empty.
     */
    void onClickWord(String word);
}
