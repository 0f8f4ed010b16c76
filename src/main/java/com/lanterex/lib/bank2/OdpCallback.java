/*
 * Handles the reply to a request made from OtpFragment. Both outcomes dismiss the progress dialog
 * and re-enable the screen. A negative response code shows the server's description in the current
 * language; otherwise the message depends on the OTP type kept statically on OtpFragment.
 */
package com.lanterex.lib.bank2;

import com.lanterex.lib.model.ResponseODP;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.ui.DialogHelper;

final class OdpCallback implements ApiCallback {
    private OtpFragment fragment;

    OdpCallback(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError() {
        Utils.dismissSafely(fragment.progressDialog);
        DialogHelper.showMessage(fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
    }

    @Override
    public final void onSuccess(final Object o) {
        final ResponseODP responseODP = (ResponseODP)o;
        Utils.setEnabledRecursive(true, fragment.viewHolder.rootView);
        Utils.dismissSafely(fragment.progressDialog);
        // The reply can arrive after the fragment has lost its activity, and then nothing is
        // shown.
        if (fragment.getActivity() != null) {
            if (responseODP.getResponseCode() < 0) {
                // Mode 0 shows desc, mode 1 descEnglish, any other mode nothing.
                switch (Utils.mode) {
                    default:
                        return;
                    case 0:
                        DialogHelper.showMessage(fragment.getActivity(), responseODP.getDesc());
                        return;
                    case 1:
                        DialogHelper.showMessage(fragment.getActivity(), responseODP.getDescEnglish());
                }
            } else {
                switch (OtpFragment.otpType) {
                    default:
                        return;
                    // Type 200 also puts the returned secure code in the session title before the
                    // message; types 1 and 201 only show a message, other types nothing.
                    case 200:
                        final String secureCode = responseODP.getSecureCode();
                        fragment.viewHolder.sessionTitleText.setText(secureCode);
                        DialogHelper.showMessage(fragment.getActivity(), Strings.otpMatrixResent[Utils.mode]);
                        return;
                    case 1:
                    case 201:
                        DialogHelper.showMessage(fragment.getActivity(), Strings.odpResent[Utils.mode]);
                }
            }
        }
    }
}
