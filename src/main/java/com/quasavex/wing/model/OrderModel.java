package com.quasavex.wing.model;

/**
 * A WeChat payment order as the server prepared it.
 */
public class OrderModel {
    public String tradeNo;
    public String sign;
    public String appId;
    public String nonceStr;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String timestamp;
}
