/*
 * Plain stand-in for the host framework that loads the channel plug-in: the host's side of a verified
 * login, handed on to the game's result callback as code 3.
 */
package com.obnetia.framework.plugin;

import com.obnetia.openapi.JyslSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class DcPublicPlugin {

    private static DcPublicPlugin instance;

    public static synchronized DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    /** The framework server's answer to the token check: user_id, token and username go to the game. */
    public void loginSuccessData(JSONObject data) throws JSONException {
        JSONObject login = new JSONObject();
        login.put("user_id", data.getString("user_id"));
        login.put("token", data.getString("token"));
        login.put("username", data.optString("username"));
        JyslSDK.getInstance().getResultCallback().onResult(3, login);
    }
}
