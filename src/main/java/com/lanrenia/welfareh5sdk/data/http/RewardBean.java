package com.lanrenia.welfareh5sdk.data.http;

public class RewardBean {
    String avatar;//头像
    String reward_id;//奖励ID
    String sender;//领取用户
    String sever_time;//领取时间
    String picture;//海报图
    /**
     * Holds a clock time such as 10:00.
     */
    String time;//10:00
}
