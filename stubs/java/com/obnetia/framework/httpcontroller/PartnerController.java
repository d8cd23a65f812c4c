/*
 * Plain stand-in for the host framework that loads the channel plug-in: its calls to the framework's
 * server for the order id and the pay notice (answers on the main thread, as DcHttp gives them).
 */
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerController {

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /** Asks for the framework's order id (data: orderId, payType) for the game's order. */
    public static void SdkParentOrderId(TreeMap<String, String> params, DcPayParam payParam, SuccessCallback callback) {
        params.put("cpBill", payParam.getCpBill());
        post(HttpContract.SDK_PARENT_ORDER_ID, params, callback);
    }

    /** Tells the framework's server that the order was paid. */
    public static void SdkParentPay(TreeMap<String, String> params, String extension, SuccessCallback callback) {
        params.put("extension", extension);
        post(HttpContract.SDK_PARENT_PAY, params, callback);
    }

    private static void post(String url, TreeMap<String, String> params, final SuccessCallback callback) {
        DcHttp.url(url).param(params).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
                onSuccess(new JSONObject());
            }

            @Override
            public void onFail(JSONObject msg) {
                callback.onFaile(msg.optString("msg"));
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
