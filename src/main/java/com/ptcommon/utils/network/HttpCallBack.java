package com.ptcommon.utils.network;

/**
 * Result of one request made through PTNetworkUtil; both methods are called on the main thread.
 */
public interface HttpCallBack<T> {

    void onSuccess(T result);

    void onFailure(String error);
}
