/*
 * Mutable data holder for a player's role: user and server identifiers, server name and start
 * time, role name, id, level, creation time and VIP level, all kept as strings. Callers fill it
 * through the setters and read it back through the getters, and no value is validated or converted
 * on the way.
 */
package com.lanrenia.sdk.analy.api.data;

public class RoleInfoBean {

    /**
     * Each field starts non-null, so a getter returns a non-null value until its setter is handed
     * null; setters store whatever they receive.
     */
    private String uid = "";
    private String username = "";
    private String sid = "";
    private String sName = "";
    private String sStartTime = "";
    private String roleName = "";
    private String roleId = "";
    private String createRoleTime = "";
    private String roleLevel = "";
    /**
     * vipLevel alone defaults to "0" rather than an empty string, so an unfilled bean reports
     * level zero.
     */
    private String vipLevel = "0";

    public RoleInfoBean() {

    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getsName() {
        return sName;
    }

    public String getsStartTime() {
        return sStartTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }
}
