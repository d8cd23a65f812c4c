/*
 * Three transfer kinds tagged "0" to "2". The constructor discards the tag, so it cannot be read
 * back.
 */
package com.iqiyi.qilin.trans.core;

/**
 * 转换类型
 */
public enum TransType {
    /**
     * 未知类型
     */
    TRANS_TYPE_UNKOWN("0"),
    /**
     * 云控
     */
    TRANS_TYPE_CLOUD_CONF("1"),
    /**
     * 事件
     */
    TRANS_TYPE_EVENT("2");


    TransType(String str) {

    }
}
