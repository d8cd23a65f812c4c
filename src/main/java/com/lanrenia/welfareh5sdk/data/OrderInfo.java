/*
 * Serializable description of one purchase: caller order ID (cPOrderID), product ID, name and
 * description, item type, unit price, count, total amount, exchange rate, currency code and name,
 * extras, the SDK order ID (sPOrderID) and the pay channel. Defaults make a fresh object usable:
 * strings start as "", itemTypes and payChannel take PAY_ITEM_TYPE_7477 and PAY_CHANNEL_7477,
 * count and exchangeRate start at 1, and price and amount at 0.00. amount is not computed from
 * price and count; each setter stores its value alone, so callers keep them consistent, e.g. price
 * 6.0 with count 2 needs setAmount(12.0).
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

/**
 * 商品信息
 */
public class OrderInfo implements Serializable {
    /**
     * The same digits appear in two types: the String is the default itemTypes and the int the
     * default payChannel, so comparing a field with the other constant never matches.
     */
    public static final String PAY_ITEM_TYPE_7477 = "7477";
    public static final int PAY_CHANNEL_7477 = 7477;
    private String cPOrderID = "";//CP自定义订单号
    private String productID = "";//商品ID
    private String productName = "";//商品名称
    private String productDesc = "";//商品描述
    private String itemTypes = PAY_ITEM_TYPE_7477;//商品类型
    /**
     * A double, so sums such as 0.1 + 0.2 give 0.30000000000000004; round before sending or
     * comparing amounts.
     */
    private double price = 0.00;//商品价格
    private int count = 1;//商品数量，默认为1
    private double amount = 0.00;//商品总价
    /**
     * An int, so a fractional rate cannot be stored; nothing here applies it to price or amount.
     */
    private int exchangeRate = 1;//游戏币兑换比率
    private String currencyCode = "";//货币码
    private String currencyName = "";//货币名称
    private String extrasParams = "";//扩展字段
    /**
     * Starts as "" and is filled independently of cPOrderID; the two order IDs are never linked
     * here.
     */
    private String sPOrderID = "";//SDK订单ID
    private int payChannel = PAY_CHANNEL_7477;//充值渠道


    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getItemTypes() {
        return itemTypes;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public double getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Accessor names keep the lower-case first letter of cPOrderID and sPOrderID, giving
     * getcPOrderID and getsPOrderID.
     */
    public String getcPOrderID() {
        return cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    @Override
    public String toString() {
        // Prints every field, so one log line shows the whole order as it will be passed on.
        return "OrderInfo{" +
                "cPOrderID='" + cPOrderID + '\'' +
                ", productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", itemTypes='" + itemTypes + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", amount=" + amount +
                ", exchangeRate=" + exchangeRate +
                ", currencyCode='" + currencyCode + '\'' +
                ", currencyName='" + currencyName + '\'' +
                ", extrasParams='" + extrasParams + '\'' +
                ", sPOrderID='" + sPOrderID + '\'' +
                ", payChannel=" + payChannel +
                '}';
    }
}
