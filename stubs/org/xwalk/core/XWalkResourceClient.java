/*
 * Stand-in for Crosswalk's XWalkResourceClient (org.xwalk.core): receives navigations and load errors from the
 * XWalkView stand-in. By default a navigation stays in the view and a load error is only logged.
 */
package org.xwalk.core;

import android.util.Log;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Log.w("XWalkResourceClient", "load error " + errorCode + " " + description + " at " + failingUrl);
    }
}
