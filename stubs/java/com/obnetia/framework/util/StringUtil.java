/*
 * Plain stand-in for the host framework that loads the channel plug-in: text to JSON (lenient, as
 * org.json reads it; text that is no JSON object gives an empty object).
 */
package com.obnetia.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
