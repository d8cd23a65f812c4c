/*
 * Holds the code, message and transId of a parsed cloud config answer. Code stays -1 and the
 * strings stay empty until they are set, so a caller testing code == 0 treats an unparsed answer
 * as failure.
 */
package com.iqiyi.qilin.trans.net.response;

/**
 * The parsed cloud config answer; code -1 until a code was read.
 */
public class ConfResult {

    private int code = -1;
    private String message = "";
    private String transId = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
