/*
 * Looks up resource IDs by name and type in the host app's package, through a static Application
 * context that init sets once. Each public method is a one-line wrapper around getId.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * 按名称获取资源 ID，需先在 initApplication 中调用 init
 */
public class RUtil {

    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static int layout(String name) {
        return getId(name, "layout");
    }

    public static int id(String name) {
        return getId(name, "id");
    }

    public static int string(String name) {
        return getId(name, "string");
    }

    public static int style(String name) {
        return getId(name, "style");
    }

    public static int color(String name) {
        return getId(name, "color");
    }

    public static int drawable(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        // Calling this before init fails with a NullPointerException on the null context. A name
        // that is not found yields 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
