/*
 * One payment request's product and role data, read-only and filled from JSON by field name; any
 * key the JSON lacks stays null.
 */
package com.peltetra.framework.controller.info;

/** What the game sells in one pay call (read from JSON by field name). */
public class ProductInfo {
    /**
     * Every field is a String, so when Gson reads a JSON number such as 6.99 for price it keeps
     * the text "6.99"; no numeric parsing happens here.
     */
    private String price;
    private String productName;
    private String zoneId;
    private String productCount;
    private String gameUserId;
    private String roleUserName;
    private String productId;
    private String productType;
    private String coinNum;
    private String roleLevel;
    private String roleVipLevel;
    private String currency;
    /**
     * privateData and other are carried as given; nothing in this class reads or checks them.
     */
    private String privateData;
    private String other;

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getRoleUserName() {
        return roleUserName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrivateData() {
        return privateData;
    }

    public String getOther() {
        return other;
    }
}
