/*
 * Read-only role data with no setters, filled from JSON keys that match the field names exactly,
 * and printed whole by toString for logs.
 */
package com.peltetra.framework.controller.info;

/** The game role the game reports after login (read from JSON by field name). */
public class GameUserInfo {
    private String gameUserId;
    private String gameUserName;
    /**
     * The JSON key must be spelled zoneID, with a capital ID, unlike the zoneId used by the other
     * info classes.
     */
    private String zoneID;
    private String zoneName;
    private String eventType;
    /**
     * A primitive, so role JSON with no level key leaves it at 0 rather than null.
     */
    private int level;
    private String createTime;

    @Override
    public String toString() {
        return "GameUserInfo{gameUserId=" + gameUserId + ", gameUserName=" + gameUserName + ", zoneID=" + zoneID
                + ", zoneName=" + zoneName + ", eventType=" + eventType + ", level=" + level
                + ", createTime=" + createTime + "}";
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getEventType() {
        return eventType;
    }

    public int getLevel() {
        return level;
    }

    public String getCreateTime() {
        return createTime;
    }
}
