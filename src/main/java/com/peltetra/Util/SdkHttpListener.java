package com.peltetra.Util;

/**
 * Answer of one RSDK server request: the body on success, onError on any transport failure.
 */
public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
