/*
 * Shared response fields, code, type and msg, inherited by the response beans.
 */
package com.lanrenia.welfareh5sdk.data.http;

import java.io.Serializable;

/**
 * 网络请求基类*/

public class BaseData<T> implements Serializable {
    public int code;
    public String type;
    public String msg;
}
