package com.lanrenia.welfareh5sdk.ui.activity;

import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * 承载 SDK 页面的 Activity 基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 为 true 时拦截落在页面之外的点击，页面不会因外部点击而关闭
     */
    public boolean isInterceptDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInterceptDown) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
