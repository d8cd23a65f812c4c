/*
 * Builds signed request parameters for the SDK's server calls and runs GET, POST and image
 * requests on one shared ThreadManager, passing each result to an HttpCallback. Each doGet and
 * doPost variant first builds its query or body string in the calling method, through a getParams
 * method. The handler's execute() then performs the request with a new HttpRequest, and its
 * onResult logs the text and forwards it to the callback. The getParams methods collect device,
 * app and session fields into a JSONObject, add an MD5 sign from getSignData, and join everything
 * as URL-encoded key=value pairs. The static device and imei fields are shared: the
 * WithoutDeviceId builders overwrite them on every call, and the plain builders reuse any
 * non-empty value they already hold.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.helper.AnalysisHelper;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.manager.ThreadManager;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.net.HttpRequest;
import com.lanrenia.welfareh5sdk.net.security.Md5;
import com.lanrenia.welfareh5sdk.oaid.AndroidOAIDAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Single executor shared by every request and image load in this class.
     */
    private static ThreadManager manager = new ThreadManager();
    /**
     * Cached device ID. The plain getParams forms fill it only while it is empty, and the
     * WithoutDeviceId forms overwrite it on each call, so a value set by one is reused by the
     * other.
     */
    private static String device;
    /**
     * Cached IMEI value, shared and refreshed under the same rules as device.
     */
    private static String imei;
    /**
     * Appended to the sign input in getSignData; it is not itself sent as a parameter.
     */
    private static String key = "YOUR_SIGN_KEY";
    private static String imei2;


    /**
     * Sends the common parameters from getParams(context) as the query string, and "?" is always
     * added, so requestUrl should not already carry a query. On failure the callback gets the
     * exception's message, which may be null, instead of a response body.
     */
    public static void doGet(Context context, final String requestUrl, HttpCallback<String> callback) {
        final String url = requestUrl + "?" + getParams(context);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doGet(url);
                } catch (Exception e) {
                    // The error text takes the place of the response, so a caller cannot tell a
                    // failure from a body by its type.
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                // The whole response is logged under the HTTP tag, which LogUtils prints only when
                // its debug flag is on.
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * Shortcut for the generic form, which merges the map into the signed common parameters.
     */
    public static void doGet(Context context, String requestUrl, Map<String, String> map, HttpCallback<String> callback) {
        doGet(context, requestUrl, map, true, callback);
    }

    /**
     * isGeneric is unboxed, so it must not be null. When it is true, the full signed parameter set
     * is built with the map merged in. When it is false, only the map's entries are sent, through
     * urlSplice, without encoding, common fields or sign.
     */
    public static void doGet(Context context, String requestUrl, Map<String, String> map,Boolean isGeneric, HttpCallback<String> callback) {
        final String url;
        if (isGeneric) {
            url = requestUrl + "?" + getParams(context, map);
        } else {
            // Example: requestUrl "/p" and map {a=1} give "/p?a=1".
            url = urlSplice(requestUrl, map);
        }
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doGet(url);
                } catch (Exception e) {
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * Same request flow as doGet(context, url), but the parameters come from
     * getParamsWithoutDeviceId, which follows the stored policy-agreement flag.
     */
    public static void doGetWithoutDeviceId(Context context, final String requestUrl, HttpCallback<String> callback) {
        final String url = requestUrl + "?" + getParamsWithoutDeviceId(context);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doGet(url);
                } catch (Exception e) {
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * Map form of doGetWithoutDeviceId; the caller's entries are merged in before signing.
     */
    public static void doGetWithoutDeviceId(Context context, final String requestUrl, Map<String, String> map, HttpCallback<String> callback) {
        final String url = requestUrl + "?" + getParamsWithoutDeviceId(context, map);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doGet(url);
                } catch (Exception e) {
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * Posts to requestUrl the same URL-encoded string that doGet would append to the URL, here as
     * the request body.
     */
    public static void doPost(Context context, final String requestUrl, HttpCallback<String> callback) {
        final String data = getParams(context);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doPost(requestUrl, data);
                } catch (Exception e) {
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * POST counterpart of doGet with a map; the merged, signed string becomes the body.
     */
    public static void doPost(Context context, final String requestUrl, Map<String, String> map, HttpCallback<String> callback) {
        final String data = getParams(context, map);
        manager.execute(new ThreadManager.ExecutorHandler<String>() {
            @Override
            public String execute() {
                String result = "";
                try {
                    HttpRequest request = new HttpRequest();
                    result = request.doPost(requestUrl, data);
                } catch (Exception e) {
                    result = e.getMessage();
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onResult(String s) {
                LogUtils.i(Constant.HTTP_TAG, "result:" + s);
                callback.onResult(s);
            }
        });
    }

    /**
     * Collects device, app and session fields, signs six of them and returns all of them as an
     * "&"-joined, URL-encoded string. A JSONException is only printed, so a failure part-way
     * returns whatever fields were added before it.
     */
    private static String getParams(Context context) {
        JSONObject params = new JSONObject();
        // The device and IMEI lookups run only while the cached value is empty, so later calls
        // reuse the first non-empty result.
        if (TextUtils.isEmpty(device)) {
            device = DeviceUtil.getAndroidUniqueID(context);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            // ts is read once and copied into the sign input below, so the timestamp that is sent
            // always matches the one that is signed.
            params.put("ts", System.currentTimeMillis());
            // If the lookup above returned empty, the ID is fetched again here rather than sending
            // the empty cache.
            params.put("device", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);
            params.put("platform", "android");
            params.put("version", "1.2.0");
            params.put("version_code", 1200);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));

            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            // The "*" separator is replaced with "x", e.g. "1080*1920" becomes "1080x1920".
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));

            params.put("device_id_uuid", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);
            params.put("android_id", DeviceUtil.getAndroidId(context));
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            params.put("imei2", DeviceUtil.getMachineImei2(context));
            params.put("operator", "Android");

            // Only gid, os, channel, device_id_uuid, package_name and ts are signed; changing any
            // other field leaves sign unchanged.
            JSONObject signJsonObj = new JSONObject();
            signJsonObj.put("gid", params.get("gid"));
            signJsonObj.put("os", params.get("os"));
            signJsonObj.put("channel", params.get("channel"));
            signJsonObj.put("device_id_uuid", params.get("device_id_uuid"));
            signJsonObj.put("package_name", params.get("package_name"));
            signJsonObj.put("ts", params.get("ts"));
            // Example: gid 100, os android, channel c1, device_id_uuid abc, package_name com.x and
            // ts 1000 are joined as "100androidc1abccom.x1000". Then key is appended and the whole
            // string is MD5-hashed.
            params.put("sign", getSignData(signJsonObj, key));
            params.put("token", CacheHelper.getCache().getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writes the pairs as key=value with "&" between them. The separator is added only once
        // the buffer holds something, so the first pair has none. Keys are written as they are and
        // values are URL-encoded as UTF-8, e.g. a model "A B" becomes "A+B".
        Iterator<String> iterator = params.keys();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.append("&");
                }
                String key = iterator.next();
                buffer.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Like the no-map form, values are URL-encoded; the map's entries are merged into the common
     * ones.
     */
    private static String getParams(Context context, Map<String, String> map) {
        JSONObject params = new JSONObject();
        if (TextUtils.isEmpty(device)) {
            device = DeviceUtil.getAndroidUniqueID(context);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("ts", System.currentTimeMillis());
            params.put("device", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);
            params.put("platform", "android");
            params.put("version", "1.2.0");
            params.put("version_code", 1200);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));

            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));

            params.put("device_id_uuid", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);
            params.put("android_id", DeviceUtil.getAndroidId(context));
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            params.put("imei2", DeviceUtil.getMachineImei2(context));
            params.put("operator", "Android");

            // The caller's entries are put after the common fields, so a key such as token or ts
            // in map replaces the built value. Because signing comes afterwards, a replaced gid,
            // os, channel, device_id_uuid, package_name or ts is the value that gets signed.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            JSONObject signJsonObj = new JSONObject();
            signJsonObj.put("gid", params.get("gid"));
            signJsonObj.put("os", params.get("os"));
            signJsonObj.put("channel", params.get("channel"));
            signJsonObj.put("device_id_uuid", params.get("device_id_uuid"));
            signJsonObj.put("package_name", params.get("package_name"));
            signJsonObj.put("ts", params.get("ts"));
            params.put("sign", getSignData(signJsonObj, key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> iterator = params.keys();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.append("&");
                }
                String key = iterator.next();
                buffer.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Chooses IDs by the stored policy flag, and a missing flag counts as not agreed. Before
     * agreement, device, imei and android_id all take the value stored under the random-device-id
     * key; after it, the real device lookups are used. Either way the static device and imei
     * caches are overwritten, which also changes what the plain getParams forms send later.
     */
    private static String getParamsWithoutDeviceId(Context context) {
        JSONObject params = new JSONObject();
        String androidId = "";
        if (SPUtil.get(context, Constant.SP_IS_AGREE_POLICY, false) == false) {
            device = SPUtil.get(context, Constant.SP_RANDOM_DEVICE_ID);
            androidId = device;
            imei = SPUtil.get(context, Constant.SP_RANDOM_DEVICE_ID);
        } else {
            device = DeviceUtil.getAndroidUniqueID(context);
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("ts", System.currentTimeMillis());
            params.put("device", device);
            params.put("platform", "android");
            params.put("version", "1.2.0");
            params.put("version_code", 1200);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));

            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));

            // Unlike the plain form, device and device_id_uuid take the chosen value directly,
            // with no fallback lookup.
            params.put("device_id_uuid", device);

            // androidId is only empty here after agreement, or if no random ID was stored, in
            // which case the real Android ID is read.
            params.put("android_id", TextUtils.isEmpty(androidId) ? DeviceUtil.getAndroidId(context) : androidId);
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            // imei2 is always sent empty here, while the plain form reads it from the device.
            params.put("imei2", "");
            params.put("operator", "Android");

            // Signed over the same six fields, so before agreement the signed device_id_uuid is
            // the stored random ID.
            JSONObject signJsonObj = new JSONObject();
            signJsonObj.put("gid", params.get("gid"));
            signJsonObj.put("os", params.get("os"));
            signJsonObj.put("channel", params.get("channel"));
            signJsonObj.put("device_id_uuid", params.get("device_id_uuid"));
            signJsonObj.put("package_name", params.get("package_name"));
            signJsonObj.put("ts", params.get("ts"));
            params.put("sign", getSignData(signJsonObj, key));
            params.put("token", CacheHelper.getCache().getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> iterator = params.keys();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.append("&");
                }
                String key = iterator.next();
                buffer.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Same as the no-map form, but caller entries override the defaults.
     */
    private static String getParamsWithoutDeviceId(Context context, Map<String, String> map) {
        JSONObject params = new JSONObject();
        String androidId = "";
        if (SPUtil.get(context, Constant.SP_IS_AGREE_POLICY, false) == false) {
            device = SPUtil.get(context, Constant.SP_RANDOM_DEVICE_ID);
            androidId = device;
            imei = SPUtil.get(context, Constant.SP_RANDOM_DEVICE_ID);
        } else {
            device = DeviceUtil.getAndroidUniqueID(context);
            imei = DeviceUtil.getMachineImei(context);
        }
        try {
            params.put("gid", SDKConfig.getConfig().getAppId());
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("ts", System.currentTimeMillis());
            // This form falls back to a fresh lookup when the chosen device value is empty, which
            // the no-map form does not do.
            params.put("device", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);
            params.put("platform", "android");
            params.put("version", "1.2.0");
            params.put("version_code", 1200);
            params.put("channel", AnalysisHelper.getInstance().getChannelID(context));
            params.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));

            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getBuildModel());
            params.put("resolution", DeviceUtil.getResolution(context).replace("*", "x"));
            params.put("idfa", "");
            params.put("token", CacheHelper.getCache().getToken(context));

            params.put("device_id_uuid", TextUtils.isEmpty(device) ? DeviceUtil.getAndroidUniqueID(context) : device);

            params.put("android_id", TextUtils.isEmpty(androidId) ? DeviceUtil.getAndroidId(context) : androidId);
            params.put("network", Util.getNetworkTypeNoProvider(context));
            params.put("package_name", context.getPackageName());
            params.put("imei", imei);
            params.put("imei2", "");
            params.put("operator", "Android");

            // As in getParams with a map, entries are merged before signing, so overriding a
            // signed field changes sign.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            JSONObject signJsonObj = new JSONObject();
            signJsonObj.put("gid", params.get("gid"));
            signJsonObj.put("os", params.get("os"));
            signJsonObj.put("channel", params.get("channel"));
            signJsonObj.put("device_id_uuid", params.get("device_id_uuid"));
            signJsonObj.put("package_name", params.get("package_name"));
            signJsonObj.put("ts", params.get("ts"));
            params.put("sign", getSignData(signJsonObj, key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Iterator<String> iterator = params.keys();
        StringBuffer buffer = new StringBuffer();
        while (iterator.hasNext()) {
            try {
                if (!TextUtils.isEmpty(buffer.toString())) {
                    buffer.append("&");
                }
                String key = iterator.next();
                buffer.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "utf-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Concatenates the six signed values in a fixed order with no separators, appends key and
     * returns Md5.encode of the result. If a field is missing, the exception skips every value
     * after it, and the sign then covers only the values before it.
     */
    private static String getSignData(JSONObject signJsonObj, String key) {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(signJsonObj.get("gid"));
            buffer.append(signJsonObj.get("os"));
            buffer.append(signJsonObj.get("channel"));
            buffer.append(signJsonObj.get("device_id_uuid"));
            buffer.append(signJsonObj.get("package_name"));
            buffer.append(signJsonObj.get("ts"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // logged before the key is appended so the key never reaches the log
        LogUtils.d(Constant.HTTP_TAG, "before-->" + buffer.toString());
        buffer.append(key);
        String sign = Md5.encode(buffer.toString());
        LogUtils.d(Constant.HTTP_TAG, "after-->" + sign);
        return sign;
    }

    /**
     * Receives the outcome of one request; T is String for text requests and Bitmap for loadImg.
     */
    public interface HttpCallback<T> {
        void onResult(T result);
    }


    /**
     * Loads a bitmap from url on the shared manager, without the common parameters; the callback
     * gets null if the request throws.
     */
    public static void loadImg(final String url, final HttpCallback<Bitmap> callback) {
        manager.execute(new ThreadManager.ExecutorHandler<Bitmap>() {
            @Override
            public Bitmap execute() {
                Bitmap image = null;
                try {
                    HttpRequest request = new HttpRequest();
                    image = request.getImageBitmap(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return image;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                callback.onResult(bitmap);
            }
        });
    }

    /**
     * Builds a "?"-prefixed query from params without URL-encoding. For example, {a=1, b=2}
     * iterated in that order gives "?a=1&b=2". For a null or empty map it returns null, not an
     * empty string.
     */
    public static String map2get(Map<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        if (params == null || params.size() <= 0) {
            return null;
        }
        int i = 0;
        for (String key : params.keySet()) {
            if (i == 0) {
                buffer.append("?" + key);
                buffer.append("=" + params.get(key));
            } else {
                buffer.append("&" + key);
                buffer.append("=" + params.get(key));
            }
            i++;
        }

        return buffer.toString();
    }

    /**
     * Appends arg to url as raw key=value pairs. A null map leaves url unchanged, and a null value
     * is sent as an empty string.
     */
    private static String urlSplice(String url, Map<String, String> arg) {
        StringBuffer param = new StringBuffer();
        if (arg != null) {

            // Chooses the joiner by whether url already has a query: "/p?x=1" plus {a=2} gives
            // "/p?x=1&a=2", while "/p" gives "/p?a=2". An empty map still appends the lone "?" or
            // "&".
            if (!url.contains("?")) {
                param.append("?");
            } else {
                param.append("&");
            }
            Iterator<String> it = arg.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                String value = "";

                if (arg.get(key) != null) {
                    value = arg.get(key);
                }
                param.append(key).append("=").append(value);
                // "&" goes only between pairs, never after the last one.
                if (it.hasNext()) {
                    param.append("&");
                }
            }
        }
        return url + param.toString();
    }

}
