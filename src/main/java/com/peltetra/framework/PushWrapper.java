package com.peltetra.framework;

import com.peltetra.framework.java.RSDKPush;

/** Push plugins report here; results go to RSDKPush's listener. */
public final class PushWrapper {

    private PushWrapper() {
    }

    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        RSDKPush.getInstance().onResult(code, msg);
    }
}
