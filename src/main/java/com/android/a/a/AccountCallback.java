package com.android.a.a;

/**
 * Callback of the OASIS account service (AccountService login and register).
 */
public interface AccountCallback {
    void success(Object result, String type, String state);

    void exception(Exception e);

    void fail(String type, String state);
}
