package com.peltetra.framework.controller;

/** Result of RSDKPlatform.exit: the game shows its own exit, or the SDK has exited. */
public interface ExitListener {
    void onGameExit();

    void onSdkExit();
}
