/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
