/*
 * Owns at most one floating ball view for the app and forwards show, hide, destroy, pause, click
 * and logo calls to it; every call except showFloatView does nothing when no view exists. Showing
 * waits 400 ms, then replaces any existing view with a new one bound to the given activity.
 * Destroying acts only when the caller is that same activity. The mFloatView field is the only
 * state, and every method reads it.
 */
package com.lanrenia.welfareh5sdk.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import com.lanrenia.welfareh5sdk.ui.fragment.FloatView;
import com.lanrenia.welfareh5sdk.utils.Utils;

public class FloatHelper {

    private static volatile FloatHelper INSTANCE;

    private FloatHelper() {
    }

    public static FloatHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FloatHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FloatHelper();
                }
            }
        }
        return INSTANCE;
    }

    private FloatView mFloatView;

    /**
     * 悬浮球横竖屏适配。
     */
    public void configurationChanged(Configuration newConfig) {

        if (mFloatView != null) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 注销悬浮球
     */
    public void destroyFloatball(final Activity activity) {
        // The activity check keeps one activity's teardown from removing a ball that a different
        // activity created.
        if (mFloatView == null || activity != mFloatView.getContext()) {
            return;
        }
        mFloatView.destroy();
        mFloatView = null;
    }

    public Boolean floatViewIsNull() {
        return mFloatView == null;
    }

    //隐藏
    public void hideFloatView(final Activity activity) {
        // A view with no parent is not attached to a window, so there is nothing to hide.
        if (mFloatView == null || mFloatView.getParent() == null) {
            return;
        }
        // Posted to the UI thread, so callers on other threads can use this method.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFloatView.hide();
            }
        });
    }

    public boolean isPaused() {

        // With no ball, it reports paused.
        if (mFloatView == null) return true;

        return mFloatView.isPaused();
    }

    /***
     * 设置悬浮球点击事件
     */
    public void setFloatClickListener(View.OnClickListener listener) {
        if (mFloatView != null) {
            mFloatView.setFloatClickListener(listener);
        }
    }

    public void setPaused(boolean paused) {
        if (mFloatView == null) return;

        mFloatView.setPaused(paused);
    }

    public void showFloatView(final Activity activity) {

        // new Handler() binds to the calling thread's Looper, so the caller's thread needs one
        // (the main thread has one); the runnable runs on that thread after 400 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // The activity may have begun finishing during the delay; no ball is attached to
                // it in that case.
                if (activity.isFinishing()) {
                    return;
                }

                // The old view is hidden and destroyed first, so repeated calls never leave two
                // balls on screen.
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.GONE);
                    mFloatView.destroy();
                    mFloatView = null;
                }

                mFloatView = new FloatView(activity);
                mFloatView.show();
            }
        }, 400);
    }

    public void updateFloatGifLogo(int resourceId) {
        if (mFloatView != null) {
            mFloatView.updateFloatLogo(resourceId);
        }
    }
}
