/*
 * Stand-in for Tencent GDT's ActionUtils (com.qq.gdt.action), which no registry serves: the
 * shorthand actions the GDT analytics observer calls. Like the SDK, each one becomes a GDTAction
 * action with its parameters.
 */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionUtils {

    private ActionUtils() {
    }

    public static void onLogin(String method, boolean isSuccess) {
        action("LOGIN", "method", method, "success", isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        action("REGISTER", "method", method, "success", isSuccess);
    }

    public static void onUpdateLevel(int level) {
        action("UPDATE_LEVEL", "level", level);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        action("PURCHASE", "type", type, "name", name, "id", id, "num", num, "channel", channel,
                "currency", currency, "value", value, "success", isSuccess);
    }

    private static void action(String type, Object... keysAndValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        GDTAction.log(type, params);
    }
}
