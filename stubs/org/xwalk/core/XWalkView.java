/*
 * Stand-in for Crosswalk's XWalkView (org.xwalk.core), a web runtime no registry here serves. It is a frame
 * around the platform android.webkit.WebView (a frame, not a WebView subclass, because getSettings() must answer
 * an XWalkSettings), with only the members this project calls. Navigations and load errors of the inner WebView
 * are handed to the XWalkResourceClient, JS dialogs to the XWalkUIClient, and touches on the page are shown to an
 * OnTouchListener set on this view before the page gets them. Every
 * loadUrl is logged (tag XWalkView), so a host can follow the page and the scripts sent to it.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView webView;
    private final XWalkSettings settings;
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private OnTouchListener touchListener;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new XWalkSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return resourceClient != null
                        && resourceClient.shouldOverrideUrlLoading(XWalkView.this, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (resourceClient != null && request.isForMainFrame()) {
                    resourceClient.onReceivedLoadError(XWalkView.this, error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return uiClient != null && uiClient.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return uiClient != null && uiClient.onJsConfirm(XWalkView.this, url, message, new XWalkJavascriptResult(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return uiClient != null
                        && uiClient.onJsPrompt(XWalkView.this, url, message, defaultValue, new XWalkJavascriptResult(result));
            }
        });
    }

    /** The platform view that shows the page. */
    public WebView getWebView() {
        return webView;
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        Log.i("XWalkView", "loadUrl " + url);
        webView.loadUrl(url);
    }

    public void reload(int mode) {
        if (mode == RELOAD_IGNORE_CACHE) {
            webView.clearCache(false);
        }
        webView.reload();
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void onDestroy() {
        webView.destroy();
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
