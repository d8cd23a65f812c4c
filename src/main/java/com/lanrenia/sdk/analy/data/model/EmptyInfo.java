package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status answer of the analytics server: {"code":200,"msg":"..."}.
 */
public class EmptyInfo {

    private int code;
    private String msg;

    /**
     * Never null: a body that is not JSON gives code 0 with the body as message.
     */
    public static EmptyInfo parse(String json) {
        EmptyInfo info = new EmptyInfo();
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when "code" is missing, the same code as a body that is not JSON.
            info.code = object.optInt("code");
            info.msg = object.optString("msg");
        } catch (JSONException e) {
            // The raw body is kept so the caller can show or log what the server sent.
            info.msg = json;
        }
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
