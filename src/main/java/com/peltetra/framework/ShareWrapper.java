/*
 * Static forwarding only: the adapter argument is ignored, so results and custom function replies
 * from any share plugin reach the single RSDKShare instance.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

/** Share plugins report here; results go to RSDKShare's listener. */
public final class ShareWrapper {

    private ShareWrapper() {
    }

    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKShare.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceShare adapter, String function, String msg) {
        RSDKShare.getInstance().onCustomFunctionResult(function, msg);
    }
}
