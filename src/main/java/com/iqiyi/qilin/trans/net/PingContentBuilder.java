/*
 * Builds the JSON body that describes this device and app. buildPingContent guards against a null
 * context and exceptions. fillPingContent writes device-level fields at the top level and one app
 * entry inside the trans array, taking values from ConfigParser, AppInfo, Config and the
 * fingerprint stored in TransStore.
 */
package com.iqiyi.qilin.trans.net;

import android.content.Context;

import com.iqiyi.qilin.trans.core.Config;
import com.iqiyi.qilin.trans.core.Logger;
import com.iqiyi.qilin.trans.store.TransStore;
import com.iqiyi.qilin.trans.util.AppInfo;
import com.iqiyi.qilin.trans.util.ConfigParser;
import com.iqiyi.qilin.trans.util.TextUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingContentBuilder {

    /**
     * Returns an empty object for a null context. If filling throws, the error is logged and the
     * object held in content before the call is returned.
     */
    public static JSONObject buildPingContent(final Context context) {
        JSONObject content = new JSONObject();
        if (context != null) {
            try {
                content = fillPingContent(context, content);
            } catch (Exception e) {
                Logger.error("generate ping back content failed");
            }
        }

        return content;
    }

    private static JSONObject fillPingContent(final Context context, JSONObject content) throws Exception {
        // A content that fails TextUtil.isValidObject is replaced by a fresh object, so fields are
        // never written into it.
        if (!TextUtil.isValidObject(content)) {
            content = new JSONObject();
        }

        content.put("av", "1.0.11");
        content.put("m", ConfigParser.getDeviceModel(context));
        // oaid and n are always present: a missing value is written as an empty string rather than
        // leaving the key out.
        if (TextUtil.isNotEmpty(ConfigParser.getOaid())) {
            content.put("oaid", TextUtil.formatOaid(ConfigParser.getOaid()));
        } else {
            content.put("oaid", "");
        }

        content.put("nw", ConfigParser.getNetworkType(context));
        content.put("mk", Config.getUploadUrl());

        if (TextUtil.isNotEmpty(ConfigParser.getOperatorName(context))) {
            content.put("n", TextUtil.formatName(ConfigParser.getOperatorName(context)));
        } else {
            content.put("n", "");
        }

        content.put("w", ConfigParser.getScreenWidth(context));

        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("qlid", Config.getAppKey());
        item.put("vn", AppInfo.getVersionName(context));
        item.put("pn", AppInfo.getPackageName(context));
        item.put("mua", ConfigParser.getUserAgent());
        // vc is added only for a version code above 0, and dfp only for a non-empty fingerprint,
        // so both keys can be absent.
        if (AppInfo.getVersionCode(context) > 0) {
            item.put("vc", String.valueOf(AppInfo.getVersionCode(context)));
        }

        String fingerprint = TransStore.getInstance().getFingerprint();
        if (TextUtil.isNotEmpty(fingerprint)){
            item.put("dfp", fingerprint);
        }
        // The app name is URL-encoded as UTF-8, so a space becomes "+". A failing encode drops
        // only "an", and the item is still added.
        try {
            item.put("an", URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
        } catch (Exception e) {
            Logger.error("url encoder encode app name error", e);
        }
        // trans always holds exactly one item, for the current app.
        items.put(item);
        content.put("trans", items);

        return content;
    }
}
