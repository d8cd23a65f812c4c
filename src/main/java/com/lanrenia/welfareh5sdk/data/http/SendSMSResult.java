package com.lanrenia.welfareh5sdk.data.http;

/**
 * 发送验证码返回实体*/

public class SendSMSResult extends BaseData {
}
