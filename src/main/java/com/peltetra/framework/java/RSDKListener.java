package com.peltetra.framework.java;

/** Receives one plugin type's result codes. */
public interface RSDKListener {
    void onCallBack(int code, String msg);
}
