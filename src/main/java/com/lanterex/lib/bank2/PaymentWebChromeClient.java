package com.lanterex.lib.bank2;

import android.webkit.WebChromeClient;

/** The gateway page's first chrome client; PaymentWebFragment sets ProgressWebChromeClient over it. */
class PaymentWebChromeClient extends WebChromeClient {
    final PaymentWebFragment fragment;

    PaymentWebChromeClient(PaymentWebFragment fragment) {
        this.fragment = fragment;
    }
}
