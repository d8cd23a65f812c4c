/*
 * Holds a device id and a status, where "1" counts as normal. The fields are package-private and
 * there is no setter.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 *
 * 信息核验*/

public class PublicBean{
    String device_id;
    String device;
    String status="1";//1.正常  2.异常

    public String getDevice() {
        return device;
    }

    public String getDevice_id() {
        return device_id;
    }

    /**
     * All three checks read the same status field and return true only when it is "1". The default
     * makes them true until status changes, and a null status throws NullPointerException.
     */
    public boolean isNormalAccount() {

        return status.equals("1");
    }

    public boolean isNormalDevice() {

        return status.equals("1");
    }

    public boolean isWhiteList() {

        return status.equals("1");
    }

    @Override
    public String toString() {
        return "PublicBean{" +
                "device_id='" + device_id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
