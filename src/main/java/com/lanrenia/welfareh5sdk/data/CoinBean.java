/*
 * One coin top-up tier read from server data: a name, an amount and a product id, exposed through
 * getters only.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 手游币充值档位
 */
public class CoinBean {
    private String name;
    private int money;
    private String product_id;

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }

    public String getProduct_id() {
        return product_id;
    }
}
