/*
 * Share reports success or failure, each with a message string.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.share. */
public interface ShareListener {
    void onShareSuccess(String msg);

    void onShareFail(String msg);
}
