package com.lanrenia.sdk.analy.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class URLUtil {

    /**
     * UTF-8 URL encoding; null gives an empty string.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch does not run in practice. If it did, the
            // value would be returned unencoded.
            return value;
        }
    }

    /**
     * The query string of the map, starting with "?" so that it can be appended to an endpoint
     * URL. Values go in as given: the callers encode the ones that need it (role, roleName).
     */
    public static String map2get(Map<String, String> params) {
        StringBuilder query = new StringBuilder("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // "&" goes before every pair but the first. An empty map gives just "?".
            if (query.length() > 1) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
