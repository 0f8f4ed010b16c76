package com.lanterex.lib.bank2;

import android.view.View;

/** Asks the server for a new code (SMS) or a new matrix challenge. */
final class ResendClickListener implements View.OnClickListener {
    private final OtpFragment fragment;

    ResendClickListener(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.sendOtp(this.fragment.order.getWebSiteID());
    }
}
