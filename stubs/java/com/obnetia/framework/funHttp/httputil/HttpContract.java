/*
 * Plain stand-in for the host framework that loads the channel plug-in: the URLs of the framework's
 * server (answered by the stand-in server's FrameworkBackend).
 */
package com.obnetia.framework.funHttp.httputil;

public class HttpContract {

    public static final String BASE_URL = "https://framework.obnetia.example/";
    public static final String SDK_AUTHLOGIN = BASE_URL + "sdk/authLogin";
    public static final String SDK_PARENT_ORDER_ID = BASE_URL + "partner/orderId";
    public static final String SDK_PARENT_PAY = BASE_URL + "partner/payNotice";
}
