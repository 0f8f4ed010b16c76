package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.webkit.WebView;

import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;

/** Shows the progress dialog while a gateway page loads; PaymentWebViewClient closes it when the page is done. */
final class ProgressWebChromeClient extends PaymentWebChromeClient {
    ProgressWebChromeClient(PaymentWebFragment fragment) {
        super(fragment);
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (progress < 100 && this.fragment.pageLoaded && this.fragment.getActivity() != null) {
            this.fragment.pageLoaded = false;
            this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), "", Strings.gettingBankData[Utils.mode], true);
        }
    }
}
