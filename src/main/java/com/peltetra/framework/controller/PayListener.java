/*
 * Pay ends in success, failure or cancel, each with a message.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.pay. */
public interface PayListener {
    void onPaySuccess(String msg);

    void onPayFail(String msg);

    void onPayCancel(String msg);
}
