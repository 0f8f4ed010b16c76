/*
 * Invite reports success or failure, each with a message string.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.invite. */
public interface InviteListener {
    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
