package com.peltetra.framework;

/** Result of an SDK step (init, login, share...) with the plugin's result code. */
public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
