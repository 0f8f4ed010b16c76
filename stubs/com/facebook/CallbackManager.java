/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not on this machine); not Facebook's code.
 * Only the classes and members this project calls, under the SDK's names.
 */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's login and dialogs answer their callbacks directly, so no activity result carries a
 * Facebook answer here.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
