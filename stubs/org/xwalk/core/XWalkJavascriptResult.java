/*
 * Stand-in for Crosswalk's XWalkJavascriptResult (org.xwalk.core): the answer to a page's JS dialog, handed to
 * the platform JsResult.
 */
package org.xwalk.core;

import android.webkit.JsResult;

public class XWalkJavascriptResult {
    private final JsResult result;

    XWalkJavascriptResult(JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
