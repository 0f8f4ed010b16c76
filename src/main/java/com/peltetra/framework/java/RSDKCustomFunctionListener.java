package com.peltetra.framework.java;

/**
 * Receives the results of custom plugin calls: a returned value under the called name, or what
 * the plugin reports later under the name it gives.
 */
public interface RSDKCustomFunctionListener {
    void onCustomFunctionResult(String function, String result);
}
