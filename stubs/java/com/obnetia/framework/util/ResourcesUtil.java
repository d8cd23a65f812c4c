/*
 * Plain stand-in for the host framework that loads the channel plug-in: resources looked up by name
 * in the app's package.
 */
package com.obnetia.framework.util;

import android.content.Context;

public class ResourcesUtil {

    public static int getViewID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static String getStringFormResouse(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
