/*
 * Plain holder for one role record, which DatabaseManger moves between callers and the role_info
 * table; it has only getters, setters and toString.
 */
package com.lanrenia.sdk.analy.db;

@SuppressWarnings("unused")
public class DbRole {
    /**
     * gid through role start as null, so a record saved without setting them writes NULL into
     * those columns and reads them back as null.
     */
    private String gid;//游戏id
    private String uid;//平台唯一id
    private String username;//平台用户名
    private String sid;//服务器id
    private String level;//等级,有可能是字母
    private String time;//统计时间，登陆时间，支付时间等
    private String role;//角色名称
    /**
     * These fields start as empty strings rather than null, so an unset value is stored and read
     * back as "".
     */
    private String sName = "";//服务器名
    private String sStartTime = "";//开服时间
    private String roleName = "";//游戏角色名
    private String roleId = "";//游戏角色id
    private String createRoleTime = "";//创建角色时间
    /**
     * Kept apart from level; DatabaseManger maps each of the two to its own column.
     */
    private String roleLevel = "";//游戏角色等级,有可能是数字
    /**
     * Defaults to "0"; DatabaseManger neither saves nor loads this field, so a DbRole returned by
     * getRole always reports "0" here.
     */
    private String vipLevel = "0";//VIP等级

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getGid() {
        return gid;
    }

    public String getLevel() {
        return level;
    }

    public String getRole() {
        return role;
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

    public String getTime() {
        return time;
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

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getsName() {
        return sName;
    }

    public String getsStartTime() {
        return sStartTime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRole(String role) {
        this.role = role;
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

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    @Override
    public String toString() {
        // Lists every field, vipLevel included, with each value in single quotes, so an unset
        // server name prints as sName='' and an unset gid as gid='null'.
        return "DbRole{" +
                "gid='" + gid + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", sid='" + sid + '\'' +
                ", level='" + level + '\'' +
                ", time='" + time + '\'' +
                ", role='" + role + '\'' +
                ", sName='" + sName + '\'' +
                ", sStartTime='" + sStartTime + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                '}';
    }
}
