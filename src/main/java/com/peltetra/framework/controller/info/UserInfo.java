/*
 * Immutable record of the logged-in platform user; RSDKPlatformAppInterface turns it into JSON by
 * field name for the page, and Gson leaves out any field that is null.
 */
package com.peltetra.framework.controller.info;

/** The logged-in platform user handed to LoginListener.onLoginSuccess. */
public class UserInfo {
    private final String prefixPid;
    private final String userType;
    private final String facebookUserId;
    private final String pidPrefix;
    private final String pid;
    private final String thirdUserId;
    private final String customData;
    private final String md5Pid;

    /**
     * All eight arguments are Strings, so the compiler cannot catch two swapped ones; pass them in
     * the declared order, keeping in mind that prefixPid and pidPrefix are separate values.
     */
    public UserInfo(String prefixPid, String userType, String facebookUserId, String pidPrefix, String pid,
                    String thirdUserId, String customData, String md5Pid) {
        this.prefixPid = prefixPid;
        this.userType = userType;
        this.facebookUserId = facebookUserId;
        this.pidPrefix = pidPrefix;
        this.pid = pid;
        this.thirdUserId = thirdUserId;
        this.customData = customData;
        this.md5Pid = md5Pid;
    }

    public String getPrefixPid() {
        return prefixPid;
    }

    public String getUserType() {
        return userType;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getPidPrefix() {
        return pidPrefix;
    }

    public String getPid() {
        return pid;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getCustomData() {
        return customData;
    }

    public String getMd5Pid() {
        return md5Pid;
    }
}
