/*
 * Called back once the user agrees to the privacy policy.
 */
package com.lanrenia.welfareh5sdk.listener;

public interface PolicyListener {

    /**
     * 同意隐私政策
     */
    void onAgree();
}
