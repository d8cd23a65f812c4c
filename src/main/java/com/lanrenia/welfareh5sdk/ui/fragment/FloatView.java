/*
 * A draggable floating button attached to an Activity's window decor view. A touch that stays
 * within the touch slop counts as a click and calls floatClickListener unless the button is
 * paused. A touch that moves further drags the view, clamped inside its parent, and on release the
 * button snaps to the nearer side edge. show, hide and destroy control attachment and visibility.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

/**
 * 悬浮球：挂在游戏 Activity 的窗口上，可拖动，松手后贴边；点击打开个人中心弹窗
 */
@SuppressLint({"ViewConstructor", "AppCompatCustomView"})
public class FloatView extends ImageView {

    private static final int SIZE_DP = 48;

    private final Activity activity;
    private final int touchSlop;
    private boolean isPaused;
    private float downRawX, downRawY, downX, downY;
    private boolean isDragging;
    private OnClickListener floatClickListener;

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setImageResource(RUtil.drawable(CacheHelper.getCache().getFloatStyle()));
        // The default click action opens the center dialog. setFloatClickListener replaces it, and
        // passing null disables clicks.
        floatClickListener = v -> DialogHelper.getInstance().showCenterDialog(this.activity, APIs.CENTER_URL);
    }

    public void show() {
        // The view is attached only once, and later calls just make it visible. It starts at the
        // top-left, a third of the screen height down: 640 px on a 1920 px screen.
        if (getParent() == null) {
            int size = Util.Dp2Px(activity, SIZE_DP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP);
            params.topMargin = Util.getScreenHeight(activity) / 3;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE keeps the view attached, so show brings it back at the same place.
        setVisibility(GONE);
    }

    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * 暂停时（如个人中心弹窗打开期间）不响应点击
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setFloatClickListener(OnClickListener listener) {
        floatClickListener = listener;
    }

    public void updateFloatLogo(int resId) {
        setImageResource(resId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The snap is posted so that it runs after the new layout, when the parent's width
        // reflects the change.
        post(this::stickToEdge);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the delta stays correct while the view
                // moves under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                isDragging = false;
                // Consuming the press is needed to receive the move and up events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once dragging starts, it stays on even if the finger returns inside the slop.
                // Example with a slop of 16: dx 10 does nothing, while dx 20 starts the drag and
                // moves the view 20 px.
                if (isDragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // A release after a drag never counts as a click.
                    stickToEdge();
                } else if (!isPaused && floatClickListener != null) {
                    floatClickListener.onClick(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float maxX = Math.max(0, parent.getWidth() - getWidth());
        float maxY = Math.max(0, parent.getHeight() - getHeight());
        // The position is applied as a translation, so the clamped target has the layout position
        // subtracted. Example: a parent 1080 wide and a 144 px button give maxX 936, so an x of
        // 1000 becomes 936. The Math.max(0, …) above keeps the range valid when the parent is
        // smaller than the button.
        setTranslationX(Math.min(Math.max(x, 0), maxX) - getLeft());
        setTranslationY(Math.min(Math.max(y, 0), maxY) - getTop());
    }

    /**
     * 贴到较近的左右边缘
     */
    private void stickToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Compares the button's center with the parent's center. Example: a 144 px button at x 500
        // in a 1080 parent has its center at 572, which is past 540, so it snaps to 936 and keeps
        // its vertical position.
        float centerX = getX() + getWidth() / 2f;
        float x = centerX < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        moveTo(x, getY());
    }
}
