/*
 * Static forwarding only: the adapter argument is ignored, so results and custom function replies
 * from any social plugin reach the single RSDKSocial instance.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/** Social plugins report here; results go to RSDKSocial's listener. */
public final class SocialWrapper {

    private SocialWrapper() {
    }

    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        RSDKSocial.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceSocial adapter, String function, String msg) {
        RSDKSocial.getInstance().onCustomFunctionResult(function, msg);
    }
}
