/*
 * Public-field order result; orderinfo is plain text, while the nested OrderInfo type holds
 * pay_url and pay_referer.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateOrderResult {
    public String order_id;
    public String orderid;
    public String pay_money;
    public String notify_url;
    public String orderinfo;


    public static class OrderInfo {
        public String pay_url;
        public String pay_referer;
    }
}
