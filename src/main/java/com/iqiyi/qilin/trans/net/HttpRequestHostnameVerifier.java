/*
 * Verifies host names for HttpRequestTask connections by delegating each check to the platform
 * default HostnameVerifier and returning its answer unchanged.
 */
package com.iqiyi.qilin.trans.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HttpRequestHostnameVerifier implements HostnameVerifier {

    HttpRequestHostnameVerifier(HttpRequestTask task) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
