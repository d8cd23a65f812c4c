package com.prilelor.gameapi.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.obnetia.framework.util.DcLogUtil;

/**
 * Tracks device rotation and reports only when the display rotation really changes, snapped to 0,
 * 90, 180 or 270.
 */
public class ScreenOrientationUtils extends OrientationEventListener {
    /**
     * 当前屏幕的旋转状态
     */
    int mOrientation;
    OnOrientationChangeListener mOnOrientationChangedListener;
    Context mContext;
    Activity mActivity;
    private static ScreenOrientationUtils instance;

    public ScreenOrientationUtils(Context context) {
        super(context);
        this.mContext = context;
        // The cast throws unless a context that is an Activity is passed.
        mActivity = (Activity) context;
        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mOrientation = wManager.getDefaultDisplay().getRotation();
    }

    public ScreenOrientationUtils(Context context, int rate) {
        super(context, rate);
        this.mContext = context;
        mActivity = (Activity) context;
        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mOrientation = wManager.getDefaultDisplay().getRotation();
    }

    public static ScreenOrientationUtils getInstance(Context context) {
        // Double-checked lazy singleton; a new instance is made when another context is passed, so a
        // destroyed or recreated activity is not kept.
        if (instance == null || instance.mContext != context) {
            synchronized (ScreenOrientationUtils.class) {
                if (instance == null || instance.mContext != context) {
                    instance = new ScreenOrientationUtils(context, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        return instance;
    }

    @Override
    public void onOrientationChanged(int i) {
        // Skipped when the device is flat and no angle can be given.
        if (i == ORIENTATION_UNKNOWN) {
            return;
        }
        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int orientation2 = wManager.getDefaultDisplay().getRotation();
        // Sensor angles fire constantly; callbacks go out only when the window's rotation constant
        // has changed.
        if (orientation2 == mOrientation) {
            return;
        }
        DcLogUtil.d("onOrientationChanged, orientation2: " + orientation2 + ", orientation: " + i);
        mOrientation = orientation2;
        //保证只返回四个方向
        int newJudge = 45;
        // Each band is 45 degrees on either side of a right angle, for example 120 becomes 90 and
        // 350 becomes 0.
        if (i < newJudge + 90 && i >= 90 - newJudge) {
            i = 90;
        }
        if (i < newJudge + 180 && i >= 180 - newJudge) {
            i = 180;
        }
        if (i < newJudge + 270 && i >= 270 - newJudge) {
            i = 270;
        }
        if (i < newJudge || i >= 360 - newJudge) {
            i = 0;
        }
        // After snapping, every value in 0..359 lands on one of the four angles, so this test only
        // guards against odd input.
        if (i == 90 || i == 180 || i == 270 || i == 0) {
            if (mOnOrientationChangedListener != null) {
                mOnOrientationChangedListener.onOrientationChanged(i);
                DcLogUtil.e("onOrientationChanged, orientation: " + i);
            }
        }
    }


    public void setOnOrientationChangedListener(OnOrientationChangeListener listener) {
        this.mOnOrientationChangedListener = listener;
    }

    public interface OnOrientationChangeListener {
        void onOrientationChanged(int orientation);
    }

}
