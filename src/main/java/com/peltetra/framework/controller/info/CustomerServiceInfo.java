/*
 * Holds the role a customer-service page is opened for; it has no setters or constructor, so its
 * four string fields are filled only by reflection, as Gson does from JSON keys with the same
 * names.
 */
package com.peltetra.framework.controller.info;

/** The role for which the customer-service page is opened. */
public class CustomerServiceInfo {
    private String gameUserId;
    private String gameUserName;
    private String zoneId;
    private String level;

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getLevel() {
        return level;
    }
}
