/*
 * Push start reports success or failure with a message string.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.startPush. */
public interface PushListener {
    void onPushInitSuccess(String msg);

    void onPushInitFail(String msg);
}
