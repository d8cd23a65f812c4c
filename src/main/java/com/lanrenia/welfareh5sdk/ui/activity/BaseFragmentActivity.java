/*
 * Handles touches that no view consumed, which reach the Activity's onTouchEvent. Such a touch is
 * either swallowed or turned into a back press.
 */
package com.lanrenia.welfareh5sdk.ui.activity;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * 承载 SDK 页面的 Activity 基类。页面卡片以外的区域没有控件处理按下事件，这样的点击即“外部点击”：
 * cancelable 时如返回键一样关闭页面，isInterceptDown 为 true 时拦截
 */
public class BaseFragmentActivity extends FragmentActivity {

    public boolean isInterceptDown = false;
    protected boolean cancelable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is checked first, so it swallows every unhandled event, even when cancelable is
        // true.
        if (isInterceptDown) {
            return true;
        }
        // Only the press triggers back, so the later move and up events of the same tap do not
        // fire it again.
        if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
