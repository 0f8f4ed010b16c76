/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
