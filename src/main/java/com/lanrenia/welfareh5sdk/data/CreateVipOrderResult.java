/*
 * Getter/setter bean for a VIP order result that carries order_id, pay_money, pay_referer and
 * pay_url both at top level and inside the nested Orderinfo. The two copies are independent
 * fields; nothing here keeps them in step, so a reader must know which set the producer filled.
 * pay_money is an int here, unlike the string pay_money in CreateOrderResult.
 */
package com.lanrenia.welfareh5sdk.data;

public class CreateVipOrderResult {
    private String order_id;
    /**
     * Null until setOrderinfo is called, even when the top-level fields are filled.
     */
    private Orderinfo orderinfo;
    private int pay_money;
    private String pay_referer;
    private String pay_url;

    public String getOrder_id() {
        return order_id;
    }

    public Orderinfo getOrderinfo() {
        return orderinfo;
    }

    public int getPay_money() {
        return pay_money;
    }

    public String getPay_referer() {
        return pay_referer;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrderinfo(Orderinfo orderinfo) {
        this.orderinfo = orderinfo;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public void setPay_referer(String pay_referer) {
        this.pay_referer = pay_referer;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * Static nested type with the same four fields as the outer class; its int pay_money defaults
     * to 0 and its strings to null.
     */
    public static class Orderinfo {
        private String order_id;
        private int pay_money;
        private String pay_referer;
        private String pay_url;

        public String getOrder_id() {
            return order_id;
        }

        public int getPay_money() {
            return pay_money;
        }

        public String getPay_referer() {
            return pay_referer;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPay_money(int pay_money) {
            this.pay_money = pay_money;
        }

        public void setPay_referer(String pay_referer) {
            this.pay_referer = pay_referer;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }
    }
}
