package com.lanterex.lib.payment;

import android.webkit.WebChromeClient;

/** The gateway page's first chrome client (the platform's default behaviour); PaymentWebFragment replaces it with PaymentWebChromeClient. */
final class InitialChromeClient extends WebChromeClient
{
  final PaymentWebFragment fragment;
  
  InitialChromeClient(PaymentWebFragment fragment)
  {
    this.fragment = fragment;
  }
}
