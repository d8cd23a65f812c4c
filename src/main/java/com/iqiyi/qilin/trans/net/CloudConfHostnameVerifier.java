/*
 * Checks cloud-config HTTPS host names by passing each one to the platform default
 * HostnameVerifier, so it accepts exactly what the standard check accepts.
 */
package com.iqiyi.qilin.trans.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class CloudConfHostnameVerifier implements HostnameVerifier {

    CloudConfHostnameVerifier(CloudConfFetchTask task) {
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
