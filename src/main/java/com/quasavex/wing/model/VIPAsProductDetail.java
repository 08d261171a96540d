/*
 * Serializable public-field holder for a product's identity, pricing, timing and level;
 * originalPrice and price are boxed Double, so both default to null.
 */
package com.quasavex.wing.model;

import java.io.Serializable;

public class VIPAsProductDetail implements Serializable {
    public String productId;
    public String productName;
    public int productType;
    public int duration;
    public String description;
    public Double originalPrice;
    public Double price;
    public long expireTime;
    public int status;
    public String detail;
    public int id;
    public String name;
    public int pcid;
    public String period;
    public long score;
    public int vipLevel;
}
