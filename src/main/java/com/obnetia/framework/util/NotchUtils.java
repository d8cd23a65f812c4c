/*
 * Detects whether the current screen has a cutout and reports its size, through one shared
 * instance that keeps the result. On Android P and newer, both detection methods read the window's
 * DisplayCutout, store a safe inset as the notch height and report the bounding rectangles, either
 * to a listener once the decor view has run a posted task or as a JSON string. On older versions
 * they run a chain of brand-specific system checks instead. getNotchHeight relies on the flag and
 * inset from an earlier detection call and returns 0 until one reports a notch; below P it picks a
 * height by Build.BRAND, mostly falling back to the status bar height. fullView lets window
 * content extend into the cutout area.
 */
package com.obnetia.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obnetia.openapi.JyslSDK;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotchUtils {
    /**
     * Set by the listener-based detection, getNotchHeight and fullView; the size getters return 0
     * while it is null.
     */
    Activity mActivity;
    Context mContext;
    /**
     * Brand names compared case-insensitively in getNotchHeight; the HONOR constant is compared
     * against Build.MANUFACTURER instead of Build.BRAND.
     */
    final String PHONE_MANUFACTURER_XIAOMI = "Xiaomi";
    final String PHONE_MANUFACTURER_REDMI = "Redmi";
    final String PHONE_MANUFACTURER_HUAWEI = "Huawei";
    final String PHONE_MANUFACTURER_NOVA = "NOVA";
    final String PHONE_MANUFACTURER_HONOR = "HONOR";
    final String PHONE_MANUFACTURER_OPPO = "Oppo";
    final String PHONE_MANUFACTURER_VIVO = "Vivo";
    final String PHONE_MANUFACTURER_MEIZU = "Meizu";
    final String PHONE_MANUFACTURER_SAMSUNG = "Samsung";
    /**
     * Pixel height written by detection on Android P and newer and reset to 0 by the older-version
     * branch; getNotchHeight returns it directly on P and newer.
     */
    int safeInsetHeight = 0;
    /**
     * Last detection result; getNotchHeight returns 0 while it is false, and the JSON variant
     * reports it unchanged when insets are not yet available.
     */
    boolean isHasNotch = false;
    private static NotchUtils instance;

    public NotchUtils() {

    }

    /**
     * Creates the shared instance on first use; every caller then shares the stored context, flag
     * and inset.
     */
    public static NotchUtils getInstance() {
        if (instance == null) {
            synchronized (NotchUtils.class) {
                if (instance == null) {
                    instance = new NotchUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 检测是否有保护区域 Notch
     */
    public void checkIsHasNotch(Context context, NotchListener listener) {
        // The context must be an Activity or the cast throws ClassCastException; it is kept for
        // the resource and reflection lookups made by the brand checks.
        this.mContext = context;
        mActivity = (Activity) context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ///Android P 开始支持
            final View decorView = mActivity.getWindow().getDecorView();
            // Posted to the decor view so the insets are read after the view is attached; the
            // listener is therefore called later, not before this method returns.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();

                    if (cutout == null || cutout.equals("")) {
                        isHasNotch = false;
                        listener.onResult(isHasNotch,null);
                        return;
                    }

                    // Portrait uses the top inset. Landscape takes the right inset when positive,
                    // else the left one: left 90 and right 0 gives 90, left 0 and right 90 gives
                    // 90, and both 0 keeps the previous value.
                    if (mContext.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT) {
                        safeInsetHeight = cutout.getSafeInsetTop();
                    } else {
                        int safeInsetLeft = cutout.getSafeInsetLeft(); // 横屏
                        int safeInsetRight = cutout.getSafeInsetRight();
                        if (safeInsetLeft > 0) {
                            safeInsetHeight = safeInsetLeft;
                        }
                        if (safeInsetRight > 0) {
                            safeInsetHeight = safeInsetRight;
                        }
                    }

                    //Rect集合，每一个Rect对象代表一个屏幕边缘处的安全区域矩形；
                    // 显然只有刘海屏、水滴屏这样的不规则屏幕才会有安全区域；
                    // 否则，getBoundingRects()的返回值为空
                    List<Rect> cutouts = cutout.getBoundingRects();
                    // An empty rectangle list counts as no notch, even though an inset may already
                    // have been stored above.
                    if (cutouts == null || cutouts.size() <= 0) {
                        isHasNotch = false;
                        listener.onResult(isHasNotch,null);
                        return;
                    }
                    isHasNotch = true;
                    listener.onResult(isHasNotch,cutouts);
                }
            });
            // Returns at once so the older-version checks below never run on P and newer.
            return;
        }
        safeInsetHeight = 0;
        // The checks run left to right and stop at the first true one; each catches its own
        // failures and answers false, and the listener is called synchronously with null
        // rectangles.
        isHasNotch = isNotchMIUI() || isNotchUIHW() || isNotchUIOPPO() || isNotchUIVIVO() || isNotchUIMeizu() || isNotchUISamSung();
        listener.onResult(isHasNotch,null);
    }

    /**
     * rects is null whenever isNotch is false and always null before Android P.
     */
    public interface NotchListener {
        public void onResult(boolean isNotch,List<Rect> rects);
    }

    /**
     * 检测是否有保护区域 Notch
     */
    public String checkIsHasNotch() {
        // Takes the activity from the SDK instead of a parameter and answers synchronously, so on
        // P and newer the insets may not be attached yet.
        mContext = JyslSDK.getInstance().getActivity();
        // The result has two keys: Notch, a boolean, and Notch_rect, either an empty string or the
        // rectangle list's toString, e.g. {"Notch":true,"Notch_rect":"[Rect(480, 0 - 600, 80)]"}.
        JSONObject retObj = new JSONObject();

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final View decorView = ((Activity) mContext).getWindow().getDecorView();
                ///Android P 开始支持
                if (decorView.getRootWindowInsets() != null &&
                        !decorView.getRootWindowInsets().equals("")) {
                    DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();

                    if (cutout == null || cutout.equals("")) {
                        isHasNotch = false;
                        retObj.put("Notch", isHasNotch);
                        retObj.put("Notch_rect", "");
                        return retObj.toString();
                    }

                    if (mContext.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT) {
                        safeInsetHeight = cutout.getSafeInsetTop();
                    } else {
                        int safeInsetLeft = cutout.getSafeInsetLeft(); // 横屏
                        int safeInsetRight = cutout.getSafeInsetRight();
                        if (safeInsetLeft > 0) {
                            safeInsetHeight = safeInsetLeft;
                        }
                        if (safeInsetRight > 0) {
                            safeInsetHeight = safeInsetRight;
                        }
                    }

                    //Rect集合，每一个Rect对象代表一个屏幕边缘处的安全区域矩形；
                    // 显然只有刘海屏、水滴屏这样的不规则屏幕才会有安全区域；
                    // 否则，getBoundingRects()的返回值为空
                    List<Rect> cutouts = cutout.getBoundingRects();
                    if (cutouts == null || cutouts.size() <= 0) {
                        isHasNotch = false;
                        retObj.put("Notch", isHasNotch);
                        retObj.put("Notch_rect", "");
                        return retObj.toString();
                    }
                    isHasNotch = true;
                    retObj.put("Notch", isHasNotch);
                    retObj.put("Notch_rect", cutouts.toString());
                    return retObj.toString();
                } else {
                    // Insets not available yet: reports the flag left by an earlier detection,
                    // false if none, without updating it.
                    retObj.put("Notch", isHasNotch);
                    retObj.put("Notch_rect", "");
                    return retObj.toString();
                }
            }
            safeInsetHeight = 0;
            isHasNotch = isNotchMIUI() || isNotchUIHW() || isNotchUIOPPO() || isNotchUIVIVO() || isNotchUIMeizu() || isNotchUISamSung();
            retObj.put("Notch", isHasNotch);
            retObj.put("Notch_rect", "");
            return retObj.toString();
        } catch (JSONException e) {
            // Only put can throw here; the object is then returned with whatever keys were already
            // added.
            e.printStackTrace();
        }
        return retObj.toString();
    }


    /**
     * 非Android P 获取保护区域高度
     */
    public int getNotchHeight() {
        //没有保护区域
        if (!isHasNotch) {
            return 0;
        }
        // Refreshes the stored context from the SDK, since the brand helpers read resources and
        // the window through it.
        mContext = JyslSDK.getInstance().getActivity();
        mActivity = (Activity) mContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return safeInsetHeight;
        }
        int notchHeight = 0;
        // Brands are tested in this order and only the first match is used; a brand matching none
        // returns 0.
        if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_XIAOMI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_REDMI)) {
            return getStatusBarHeightXiaomi();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_HUAWEI) || Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_NOVA) || Build.MANUFACTURER.equalsIgnoreCase(PHONE_MANUFACTURER_HONOR)) {
            return getStatusBarHeightHuawei();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_OPPO)) {
            return getNotchHeightOppo();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_VIVO)) {
            return getNotchHeightVivo();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_MEIZU)) {
            return getNotchHeightMeizu();
        } else if (Build.BRAND.equalsIgnoreCase(PHONE_MANUFACTURER_SAMSUNG)) {
            return getNotchHeightSamsung();
        }
        return notchHeight;
    }

    private boolean isNotchUIHW() {
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            // Loads the vendor class by name and invokes its static method; a missing class or
            // method, or a failing call, lands in the catch and the answer stays false.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIHW failed. error: " + e.getMessage());
        }
        return ret;
    }

    // 魅族 flyme 私有字段
    private boolean isNotchUIMeizu() {
        boolean hasNotch = false;
        try {
            // Reads a static boolean field by reflection; if the class or field is absent the
            // catch leaves false.
            Class clz = Class.forName("flyme.config.FlymeFeature");
            Field fringeField = clz.getDeclaredField("IS_FRINGE_DEVICE");

            hasNotch = (boolean) fringeField.get(null);
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIMeizu ERROR: " + e.toString());
        }
        return hasNotch;
    }


    private boolean isNotchUIOPPO() {
        boolean ret = false;
        try {
            // Asks the package manager whether the system declares this feature name; undeclared
            // means false.
            ret = mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIOppo failed. error: " + e.getMessage());
        }
        return ret;
    }


    // 私有方法 FtFeature.isFeatureSupport 判断 FtFeature.FEATURE_NOTCH = 0x20
    private boolean isNotchUIVIVO() {
        boolean ret = false;
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, 0x00000020); // public static final int FEATURE_NOTCH  = 0x00000020;
        } catch (Exception e) {
            DcLogUtil.e("isNotchUIVIVO failed. error: " + e.getMessage());
        }
        return ret;
    }

    private boolean isNotchUISamSung() {
        try {
            Resources resources = mContext.getResources();
            // Looks up the platform's built-in cutout string resource by name; an absent resource
            // or an empty value counts as no notch, a non-empty one as a notch.
            int resId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resId > 0) {
                spec = resources.getString(resId);
            }
            if (spec == null || TextUtils.isEmpty(spec)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            DcLogUtil.e("isNotchUISamSung failed. error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 小米保护宽高
     */
    private int getStatusBarHeightXiaomi() {
        DcLogUtil.d("getStatusBarHeightXiaomi start.");
        // Applies extra window flags first, then reads the notch_height dimen by name, falling
        // back to the status bar height when the resource is absent or not positive.
        setNotchStateXiaomi(mActivity);
        int statusBarHeight = 0;
        int resourceId = mContext.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {
            return getStatusBarHeight();
        }
        return statusBarHeight;
    }


    /**
     * 华为保护高度
     */
    private int getStatusBarHeightHuawei() {
        DcLogUtil.d("getStatusBarHeightHuawei start.");
        // Defaults to {0, 0} so a failed lookup falls through to the status bar height; only index
        // 1 of the returned array is used, e.g. a result whose index 1 is 80 gives 80.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = mContext.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            try {
                Method get = hwNotchSizeUtil.getMethod("getNotchSize");
                ret = (int[]) get.invoke(hwNotchSizeUtil);
            } catch (NoSuchMethodException e) {
                DcLogUtil.e("getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                DcLogUtil.e("getNotchSize Exception");
            }
        } catch (ClassNotFoundException e) {
            DcLogUtil.e("getNotchSize ClassNotFoundException");
        } catch (Exception e) {
            DcLogUtil.e("getNotchSize Exception");
        } finally {
            // The return in finally runs on every path, so the result is ret[1] when non-zero and
            // the status bar height otherwise, whatever was caught above.
            if (ret[1] == 0) {
                return getStatusBarHeight();
            }
            return ret[1];
        }
    }

    /**
     * 魅族保护高度
     */
    private int getNotchHeightMeizu() {
        DcLogUtil.d("getNotchHeightMeizu start.");
        int ret = 0;
        // Same pattern as the notch_height lookup: a dimen read by name, with the status bar
        // height used when it is absent or not positive.
        int resourceId = mContext.getResources().getIdentifier("fringe_height",
                "dimen", "android");
        if (resourceId > 0) {
            ret = mContext
                    .getResources().getDimensionPixelSize(resourceId);
        }
        if (ret <= 0) {
            return getStatusBarHeight();
        }
        return ret;
    }

    /**
     * oppo保护高度
     */
    private int getNotchHeightOppo() {
        DcLogUtil.d("getNotchHeightOppo start.");
        // Returns a fixed pixel value without querying the device.
        return 80;
    }

    /**
     * vivo保护高度
     */
    private int getNotchHeightVivo() {
        DcLogUtil.d("getNotchHeightVivo start.");
        // Uses the status bar height; only when that is 0 does it convert 32 dp to pixels, e.g. 96
        // at density 3.0, truncated by the int cast.
        int ret = getStatusBarHeight();
        if (ret <= 0) {
            ret = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        }
        return ret;
    }

    /**
     * 三星保护高度
     */
    private int getNotchHeightSamsung() {
        DcLogUtil.d("getNotchHeightSamsung start.");
        int ret = 0;
        try {
            // Below M the answer is 0; on later versions without getDisplayCutout, the reflective
            // call throws into the catch and the method also returns 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return 0;
            }
            Class windowInsetsClass = Class.forName("android.view.WindowInsets");

            //获取缺口对象
            Window window = ((Activity) mContext).getWindow();
            View decorView = window.getDecorView();
            // The object named windowInsets actually holds the DisplayCutout, so its runtime class
            // supplies the inset getters; a null cutout makes getClass throw into the catch,
            // returning 0.
            Object windowInsets = windowInsetsClass.getMethod("getDisplayCutout").invoke(decorView.getRootWindowInsets());
            Class displayCutoutClass = windowInsets.getClass();
            // Portrait reads the top inset, landscape only the left one; a value of 0 or less
            // falls back to the status bar height.
            if (mContext.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                ret = (int) displayCutoutClass.getMethod("getSafeInsetTop").invoke(windowInsets);
            } else {
                ret = (int) displayCutoutClass.getMethod("getSafeInsetLeft").invoke(windowInsets);
            }

            if (ret <= 0) {
                return getStatusBarHeight();
            }
        } catch (Exception e) {
            DcLogUtil.e("getNotchHeightSamsung failed. error: " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 三星保护区域
     */
    private List<Rect> getNotchRectSamsung() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // Stays null below M or when a failure comes before the list is created; otherwise it is
        // filled from the bounding rectangles.
        List<Rect> rects = null;
        try {
            Class windowInsetsClass = Class.forName("android.view.WindowInsets");


            //获取缺口对象
            Window window = ((Activity) mContext).getWindow();
            View decorView = window.getDecorView();
            Object windowInsets = windowInsetsClass.getMethod("getDisplayCutout").invoke(decorView.getRootWindowInsets());
            rects = new ArrayList<>();
            Class displayCutoutClass = windowInsets.getClass();
            Method getBoundingRects = displayCutoutClass.getDeclaredMethod("getBoundingRects");


            //获取边界区域，是一个矩形列表
            List<Rect> boundingRects = (List<Rect>) getBoundingRects.invoke(windowInsets);

            rects.addAll(boundingRects);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            // The return in finally replaces any RuntimeException thrown by the catch blocks, so
            // callers receive null or the list as built so far.
            return rects;
        }
    }

    /**
     * 获取系统状态栏的高度，非刘海设备的保护高度
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the platform status_bar_height dimen by name; 0 when the resource is absent.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕有效区域高度，除去保护层的高度
     */
    public int getScreenViewHeight() {
        // Decor view sizes are 0 until the view has been laid out, so an early call also returns
        // 0.
        if (mActivity == null) {
            return 0;
        }
        return mActivity.getWindow().getDecorView().getHeight();
    }

    /**
     * 获取屏幕有效区域宽度
     */
    public int getScreenViewWidth() {
        if (mActivity == null) {
            return 0;
        }
        return mActivity.getWindow().getDecorView().getWidth();
    }


    /**
     * 判断是否是小米刘海屏
     * 0 为通用刘海屏
     * 1 为刘海专属适配屏
     */
    public boolean isNotchMIUI() {
        int ret = 0;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", new Class[]{String.class, int.class});
            // Reads the system property by reflection with default 0; only the value 1 counts as a
            // notch, and any reflection failure leaves 0.
            ret = (int) getInt.invoke(null, "ro.miui.notch", 0);
        } catch (Exception e) {
            DcLogUtil.e("isNotchMIUI error: " + e.toString());
        }
        return ret == 1 ? true : false;
    }

    private void setNotchStateXiaomi(Activity activity) {
        try {
            // Calls Window.addExtraFlags by reflection with the combined flag value from the
            // comment below; on KITKAT_WATCH or newer only, and any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                Window window = activity.getWindow();
                Method method = Window.class
                        .getMethod("addExtraFlags", new Class[]{int.class});
                // 0x100 | 0x200 | 0x400
                Object result = method.invoke(window, 1792);
                DcLogUtil.d("getScreenValueXiaomi, str: " + result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 全面屏处理，侵入状态栏
     */
    @SuppressLint("WrongConstant")
    public void fullView(Context context) {
        // Falls back to the SDK's current activity only when no context or activity is stored yet;
        // without one the method returns without changing the window.
        if (mActivity == null || mContext == null) {
            mContext = JyslSDK.getInstance().getActivity();
            mActivity = (Activity) mContext;
        }
        if (mActivity == null) {
            return;
        }

        //使得内容扩展至刘海屏和挖孔屏 屏幕
        WindowManager.LayoutParams windowLp = mActivity.getWindow().getAttributes();
        // Short-edges cutout mode is set only on P and newer, but the attributes are written back
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            windowLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        mActivity.getWindow().setAttributes(windowLp);
        // These flags lay content out behind the status bar while keeping the insets stable; the
        // status bar itself stays visible.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


}
