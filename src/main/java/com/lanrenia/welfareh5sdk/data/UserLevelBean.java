/*
 * Holds a single integer user level and prints it as level=N in toString.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 用户等级配置*/

public class UserLevelBean {

    public int level;//用户等级

    @Override
    public String toString() {
        return "UserLevelBean{" +
                "level=" + level +
                '}';
    }
}
