package com.iqiyi.qilin.trans.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads code, msg and trans_id of the cloud config answer; a body that is no JSON object throws.
 */
public class CloudConfParser {

    public void parse(String body, ConfResult result) throws JSONException {
        JSONObject obj = new JSONObject(body);
        // A missing code gives -1, so only an explicit 0 counts as success in init.
        result.setCode(obj.optInt("code", -1));
        result.setMessage(obj.optString("msg"));
        result.setTransId(obj.optString("trans_id"));
    }
}
