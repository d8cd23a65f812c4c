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

/**
 * Adapter that lets the framework's pay plugin interface drive this channel; actual payment is
 * delegated to the channel SDK singleton.
 */
public class ProxyPayPlugin implements IPayPlugin {
    /***
     *  通知服务器
     */
    public static void notiServer(final DcPayParam dcPayParam, final String userId, final String extension, final String buyInfo, final String orderId, final String transationId) {
        // Request parameters are kept in a TreeMap so they iterate in key order when the
        // controller builds the request.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("user_id", PrileLorConfig.sNewUid);
        // A failed notification gives the game result code 11.
        PartnerController.SdkParentPay(treeMap, extension, new PartnerController.SuccessCallback() {
            @Override
            public void onFaile(String s) {
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("uid", PrileLorConfig.sNewUid);
                    jsonObject1.put("user_id", PrileLorConfig.sNewUid);
                    jsonObject1.put("account", userId);
                    jsonObject1.put("cpOrderNo", dcPayParam.getCpBill());
                    jsonObject1.put("orderNo", dcPayParam.getOrderID());
                    jsonObject1.put("amount", String.valueOf(dcPayParam.getPrice()));
                    jsonObject1.put("extension", dcPayParam.getExtension());

                    // Result code 9 reports the completed payment to the game; it fires only after
                    // the server accepts the notification.
                    JyslSDK.getInstance().getResultCallback().onResult(9, jsonObject1);

                } catch (Exception e) {
                    // A JSON error is only printed, so the game then never receives the code 9
                    // result.
                    e.printStackTrace();
                }
            }
        });
    }

    //获取订单号
    public static void payOrderId(Context context, final String userId, final DcPayParam dcPayParam, final PartnerController.SuccessCallback successCallback) {
        // All values go in as strings; numeric fields are built by string concatenation, so a null
        // role name or product id is stored as null, not as text.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userID", userId);
        treeMap.put("roleLevel", "" + dcPayParam.getRoleLevel());
        treeMap.put("productId", dcPayParam.getProductId());
        treeMap.put("productName", dcPayParam.getProductName());
        treeMap.put("money", dcPayParam.getPrice() + "");
        treeMap.put("roleID", dcPayParam.getRoleId());
        treeMap.put("roleName", dcPayParam.getRoleName());
        treeMap.put("extension", dcPayParam.getExtension());
        PartnerController.SdkParentOrderId(treeMap, dcPayParam, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (successCallback != null) {
                    successCallback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onFaile(String msg) {
                // Result code 11 tells the game the order id could not be fetched; it is sent
                // before the caller's own failure callback runs.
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
