/*
 * Builds in code a vertical root holding a single WebView that fills it. The caller shows rootView
 * and loads and configures pages through getWebView.
 */
package com.lanterex.lib.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanterex.ui.DialogHelper;

/** The gateway screen's views: a root that holds one full-size WebView. */
public final class WebViewHolder
{
  public View rootView;
  private WebView webView;
  
  public WebViewHolder(Context context)
  {
    LinearLayout root = DialogHelper.createRootLayout(context);
    // Uses the same context as the root; MATCH_PARENT in both directions makes it take up the
    // whole root.
    webView = new WebView(context);
    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    root.addView(webView);
    rootView = root;
  }
  
  public WebView getWebView()
  {
    return webView;
  }
}
