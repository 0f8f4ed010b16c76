/*
 * Plain holder of the game role as strings, all public and unset until assigned.
 */
package com.peltetra.framework;

/** The game role as handed to user plugins (built by RSDKPlatform.setGameUserInfo). */
public class GameUserInfo {
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;

    @Override
    public String toString() {
        // isPayUser, backday, inGuide and isNew are left out of this text, so logs of it won't
        // show them.
        return "GameUserInfo{platformUserID=" + platformUserID + ", gameUserID=" + gameUserID
                + ", gameUserName=" + gameUserName + ", zoneID=" + zoneID + ", zoneName=" + zoneName
                + ", level=" + level + ", logType=" + logType + ", extData=" + extData + "}";
    }
}
