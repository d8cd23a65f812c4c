/*
 * Watches the device tilt angle and reports only when the display rotation actually changes. The
 * raw angle is snapped to 0, 90, 180 or 270 degrees and passed to one registered listener.
 * getInstance keeps a single instance per context, creating a new one when a different context is
 * passed. As with any OrientationEventListener, no events arrive until enable() is called.
 */
package com.prilelor.gameapi.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.obnetia.framework.util.DcLogUtil;

public class ScreenOrientationUtils extends OrientationEventListener {
    /**
     * 当前屏幕的旋转状态
     */
    int mRotation;
    OnOrientationChangeListener mOnOrientationChangedListener;
    Context mContext;
    Activity mActivity;
    private static ScreenOrientationUtils instance;

    public ScreenOrientationUtils(Context context) {
        super(context);
        this.mContext = context;
        // The cast requires an Activity context; any other context throws ClassCastException here.
        mActivity = (Activity) context;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mRotation = windowManager.getDefaultDisplay().getRotation();
    }

    public ScreenOrientationUtils(Context context, int rate) {
        super(context, rate);
        this.mContext = context;
        mActivity = (Activity) context;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mRotation = windowManager.getDefaultDisplay().getRotation();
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
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN (-1) arrives when the device lies flat; it is ignored and leaves
        // mRotation unchanged.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // No callback fires unless the system has already rotated the display, so tilts that do
        // not rotate the screen are never reported.
        if (rotation == mRotation) {
            return;
        }
        DcLogUtil.d("onOrientationChanged, orientation2: " + rotation + ", orientation: " + orientation);
        mRotation = rotation;
        //保证只返回四个方向
        int tolerance = 45;
        if (orientation < tolerance + 90 && orientation >= 90 - tolerance) {
            orientation = 90;
        }
        if (orientation < tolerance + 180 && orientation >= 180 - tolerance) {
            orientation = 180;
        }
        if (orientation < tolerance + 270 && orientation >= 270 - tolerance) {
            orientation = 270;
        }
        if (orientation < tolerance || orientation >= 360 - tolerance) {
            orientation = 0;
        }
        if (orientation == 90 || orientation == 180 || orientation == 270 || orientation == 0) {
            // Without a listener, the change is still recorded in mRotation, but nothing is
            // reported.
            if (mOnOrientationChangedListener != null) {
                mOnOrientationChangedListener.onOrientationChanged(orientation);
                DcLogUtil.e("onOrientationChanged, orientation: " + orientation);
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
