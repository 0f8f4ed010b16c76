/*
 * Friends arrive as one string on success; failure gives a message.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.getFriendsInfo. */
public interface GetFriendsInfoListener {
    void onGetFriendsInfoSuccess(String friends);

    void onGetFriendsInfoFail(String msg);
}
