/*
 * Collects request headers in insertion order, starting with Accept-Charset UTF-8 and adding
 * User-Agent only when ConfigParser gives a non-empty one.
 */
package com.iqiyi.qilin.trans.net;

import com.iqiyi.qilin.trans.util.ConfigParser;
import com.iqiyi.qilin.trans.util.TextUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers: the defaults (charset, user agent) plus those put by the caller.
 */
public class HeaderBuilder {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public HeaderBuilder() {
        headers.put("Accept-Charset", "UTF-8");
        String userAgent = ConfigParser.getUserAgent();
        if (TextUtil.isNotEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
    }

    /**
     * Putting a name that is already present replaces its value and keeps its original position.
     */
    public void put(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns the live map rather than a copy, so later puts show through.
     */
    public Map<String, String> build() {
        return headers;
    }
}
