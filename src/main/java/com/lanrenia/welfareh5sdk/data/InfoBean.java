/*
 * Getter/setter bean that gathers device and app details for one request: identifiers (android_id,
 * imei, imei2, oaid, idfa, device_id_uuid, deviceId7477), device and system details (brand, model,
 * os, os_version, resolution, network, operator), package_name, version, version_code, channel,
 * channel_view, gid, a token and ts. Every field is a String and starts null; nothing here fills,
 * converts or checks a value, so whatever builds the request must set each field it needs and
 * treat the rest as possibly null.
 */
package com.lanrenia.welfareh5sdk.data;

public class InfoBean {
    /**
     * The identifier fields are independent; nothing here falls back from one to another when a
     * value is missing.
     */
    private String android_id;
    private String brand;
    private String channel;
    private String channel_view;
    private String deviceId7477;
    private String device_id_uuid;
    private String gid;
    private String idfa;
    private String imei;
    /**
     * Separate slot from imei; this bean does not require both to be set or to differ.
     */
    private String imei2;
    private String model;
    private String network;
    private String oaid;
    private String operator;
    private String os;
    private String os_version;
    private String package_name;
    private String resolution;
    /**
     * Stored beside the device fields, so one InfoBean carries both device details and the token.
     */
    private String token;
    /**
     * Held as text; any number placed here must be turned into a String first, e.g.
     * String.valueOf(value).
     */
    private String ts;
    private String version;
    /**
     * A String here, while Android's PackageInfo versionCode is an int, so convert it with
     * String.valueOf before calling setVersion_code.
     */
    private String version_code;

    public String getAndroid_id() {
        return android_id;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannel_view() {
        return channel_view;
    }

    public String getDeviceId7477() {
        return deviceId7477;
    }

    public String getDevice_id_uuid() {
        return device_id_uuid;
    }

    public String getGid() {
        return gid;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getModel() {
        return model;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOperator() {
        return operator;
    }

    public String getOs() {
        return os;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getResolution() {
        return resolution;
    }

    public String getToken() {
        return token;
    }

    public String getTs() {
        return ts;
    }

    public String getVersion() {
        // version and version_code are set separately; nothing here checks that they describe the
        // same build.
        return version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannel_view(String channel_view) {
        this.channel_view = channel_view;
    }

    public void setDeviceId7477(String deviceId7477) {
        this.deviceId7477 = deviceId7477;
    }

    public void setDevice_id_uuid(String device_id_uuid) {
        this.device_id_uuid = device_id_uuid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
