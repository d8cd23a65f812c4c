/*
 * Serializable snapshot of a player's game role: server, role name and ID, creation time, level,
 * VIP level, balance and guild name, plus a currentFlag saying which event the snapshot describes.
 * The CREATE, UPGRADE and START constants are the intended values for currentFlag, yet
 * setCurrentFlag accepts any int and a new object holds 0, which matches none of them. Most string
 * fields start as "", reportLevel starts as "0", and serverStartTime, gameBalance and partyName
 * start null, so toString prints "null" for those three until they are set.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

/**
 * 游戏角色信息
 */
public class GameRoleInfo implements Serializable {

    public static final int CREATE = 1; //1 - 创建角色
    public static final int UPGRADE = 2;//2 - 升级
    public static final int START = 3; //3 - 进入游戏

    /**
     * Defaults to 0 until set; compare it against CREATE, UPGRADE and START rather than raw
     * numbers.
     */
    private int currentFlag;         //1 - 创建角色 ，2 - 升级，3 - 进入游戏

    private String serverID = "";    //服务端ID
    private String serverName = "";  //服务端名称

    private String serverStartTime;  //开服时间
    private String gameRoleName = ""; //游戏角色名
    private String gameRoleID = "";  //游戏角色ID
    private String createRoleTime = "";//创建角色时间
    /**
     * Kept apart from the string reportLevel; nothing here derives one from the other, so both
     * must be set when the level changes, e.g. level 35 needs setGameRoleLevel(35) and
     * setReportLevel("35").
     */
    private int gameRoleLevel;      //游戏角色等级
    private String reportLevel = "0";//上报等级
    /**
     * int, so an unset VIP level reads as 0 and cannot be told apart from a real level 0.
     */
    private int vipLevel;           //VIP等级
    private String gameBalance;      //游戏币余额
    private String partyName;        //工会、帮派、帮会名称

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getReportLevel() {
        return reportLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    /**
     * Stores the value unchecked; setCurrentFlag(4) keeps 4 even though no constant matches it.
     */
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setReportLevel(String reportLevel) {
        this.reportLevel = reportLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Lists every field, including the three that may still be null, so the output shows
        // exactly what a report would carry.
        return "GameRoleInfo{" +
                "currentFlag=" + currentFlag +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", serverStartTime='" + serverStartTime + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleID='" + gameRoleID + '\'' +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", gameRoleLevel=" + gameRoleLevel +
                ", reportLevel='" + reportLevel + '\'' +
                ", vipLevel=" + vipLevel +
                ", gameBalance='" + gameBalance + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
