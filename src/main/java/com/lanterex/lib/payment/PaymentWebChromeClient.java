package com.lanterex.lib.payment;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

/** Shows the fragment's progress dialog while a gateway page loads; PaymentWebViewClient closes it when the page has finished. */
final class PaymentWebChromeClient extends WebChromeClient
{
  private final PaymentWebFragment fragment;
  
  PaymentWebChromeClient(PaymentWebFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onProgressChanged(WebView view, int progress)
  {
    if (progress < 100 && fragment.pageLoaded && fragment.getActivity() != null)
    {
      fragment.pageLoaded = false;
      fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", Strings.gettingBankData[Utils.mode], true);
    }
  }
}
