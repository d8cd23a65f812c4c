/*
 * Bridges game payments to a partner channel. pay delegates to ProxyPluginSDK.localpay. payOrderId
 * requests an order id from PartnerController with the role and product fields, then forwards the
 * result to the caller's callback. notiServer notifies the partner server for the current user; on
 * success it reports result code 9 with the order details through JyslSDK's result callback. A
 * failure in either request reports code 11 to that same callback.
 */
package com.prilelor.S7477.plugin;

import android.content.Context;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.plugin.IPayPlugin;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.S7477.ProxyPluginSDK;

import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyPayPlugin implements IPayPlugin {
    /***
     *  通知服务器
     */
    public static void notiServer(final DcPayParam dcPayParam, final String userId, final String extension, final String buyInfo, final String orderId, final String transactionId) {
        TreeMap<String, String> params = new TreeMap<>();
        // TreeMap keeps the request parameters sorted by key.
        params.put("user_id", PrileLorConfig.sNewUid);
        // A failed notification gives the game result code 11.
        PartnerController.SdkParentPay(params, extension, new PartnerController.SuccessCallback() {
            @Override
            public void onFaile(String msg) {
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("uid", PrileLorConfig.sNewUid);
                    result.put("user_id", PrileLorConfig.sNewUid);
                    result.put("account", userId);
                    result.put("cpOrderNo", dcPayParam.getCpBill());
                    result.put("orderNo", dcPayParam.getOrderID());
                    // The price is sent as a string, not a number.
                    result.put("amount", String.valueOf(dcPayParam.getPrice()));
                    result.put("extension", dcPayParam.getExtension());

                    JyslSDK.getInstance().getResultCallback().onResult(9, result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取订单号
    public static void payOrderId(Context context, final String userId, final DcPayParam dcPayParam, final PartnerController.SuccessCallback successCallback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userID", userId);
        // Concatenation with "" turns the numeric role level into a string, as with money below.
        params.put("roleLevel", "" + dcPayParam.getRoleLevel());
        params.put("productId", dcPayParam.getProductId());
        params.put("productName", dcPayParam.getProductName());
        params.put("money", dcPayParam.getPrice() + "");
        params.put("roleID", dcPayParam.getRoleId());
        params.put("roleName", dcPayParam.getRoleName());
        params.put("extension", dcPayParam.getExtension());
        PartnerController.SdkParentOrderId(params, dcPayParam, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null callback is allowed: a success is then dropped, and a failure only
                // reports code 11.
                if (successCallback != null) {
                    successCallback.onSuccess(data);
                }
            }

            @Override
            public void onFaile(String msg) {
                // The game gets code 11 first; the caller's onFaile runs after it.
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'获取订单号失败'}"));
                if (successCallback != null)
                    successCallback.onFaile(msg);
            }
        });
    }

    @Override
    public void pay(DcPayParam param) {
        ProxyPluginSDK.getInstance().localpay(param);
    }
}
