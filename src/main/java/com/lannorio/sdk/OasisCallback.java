package com.lannorio.sdk;

/**
 * Answer of an asynchronous OASIS query.
 */
public interface OasisCallback {
    void success(Object result);

    void error(String message);
}
