/*
 * A bind ends in success, failure or cancel; only cancel carries no message.
 */
package com.peltetra.framework.controller;

/** Result of RSDKPlatform.bindAccount. */
public interface BindAccountListener {
    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
