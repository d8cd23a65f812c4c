/*
 * Plain stand-in for the host framework that loads the channel plug-in: what DcHttp makes of the
 * framework server's answer {"code":0,"msg":"...","data":{...}|[...]}. A non-empty msg goes to
 * onMessage; code 0 gives onSuccess with data, any other code or a failed call onFail with the whole
 * answer (its "msg" says why); onComplete comes last. Called on the main thread.
 */
package com.obnetia.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {

    public abstract void onSuccess(JSONObject data);

    public abstract void onSuccess(JSONArray data);

    public abstract void onFail(JSONObject msg);

    public abstract void onMessage(String msg);

    public abstract void onComplete();
}
