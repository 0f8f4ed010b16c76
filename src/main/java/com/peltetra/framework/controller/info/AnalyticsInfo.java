/*
 * Holds one analytics event's values as private strings, with getters but no setters or
 * constructor arguments, so values only get in through the field names. Renaming a field changes
 * which JSON key fills it.
 */
package com.peltetra.framework.controller.info;

/** One analytics event's data (read from JSON by field name). */
public class AnalyticsInfo {
    private String gameUserID;
    private String gameUserName;
    private String registTimestamp;
    private String roleLevel;
    private String roleVipLevel;
    private String zoneID;
    private String zoneName;
    private String subAppId;
    private String other;
    private String step;
    private String orderID;
    private String currency;
    /**
     * Price and counts stay strings rather than numbers, so their format is whatever the source
     * JSON held.
     */
    private String price;
    private String coinNum;
    private String productCount;
    private String productType;
    /**
     * All eight analytics methods of RSDKPlatformInterface take this one type.
     */
    private String customEventName;

    /**
     * Getters return the stored values unchanged, with no defaults or checks.
     */
    public String getGameUserID() {
        return gameUserID;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getRegistTimestamp() {
        return registTimestamp;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public String getOther() {
        return other;
    }

    public String getStep() {
        return step;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrice() {
        return price;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductType() {
        return productType;
    }

    public String getCustomEventName() {
        return customEventName;
    }
}
