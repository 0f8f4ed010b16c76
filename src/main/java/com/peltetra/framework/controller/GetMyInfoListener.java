/*
 * The player's info arrives as one string; failure gives a message.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.getMyInfo. */
public interface GetMyInfoListener {
    void onGetMyInfoSuccess(String info);

    void onGetMyInfoFail(String msg);
}
