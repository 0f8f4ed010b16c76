package com.lanterex.lib.bank2;

import android.view.View;

import com.lanterex.lib.util.Utils;

/** Leaves the OTP screen for the balance screen it came from. */
final class CancelClickListener implements View.OnClickListener {
    private final OtpFragment fragment;

    CancelClickListener(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Utils.replaceFragment(this.fragment.container, new AccountBalanceFragment(), this.fragment.getActivity());
    }
}
