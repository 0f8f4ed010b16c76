/*
 * Wallet entry screen. It builds WalletLoginViews and hands the login click to
 * PhoneSubmitListener. It also offers two requests; each one shows a progress dialog, disables the
 * form and runs a SocketRequestTask whose callback receives the parsed reply.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.Balance;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

/** The wallet's first screen: logs in with mobile number and password, then reads the balance. */
public final class WalletLoginFragment extends Fragment {
    WalletLoginViews views;
    /**
     * Holds the dialog of the latest request; each call overwrites it.
     */
    ProgressDialog progressDialog;
    AccountModel accountModel;
    /**
     * The host passed to onCreateView; the cast requires a FrameLayout, which PaymentScreen's
     * frame is.
     */
    FrameLayout container;

    void verifyAccount(String mobile, String passMd5) {
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingAccount[Utils.mode], true);
        // Needs onCreateView to have run first, since views is set there.
        Utils.setEnabledRecursive(false, this.views.rootView);
        // The callback keeps mobile and passMd5 alongside the reply.
        new SocketRequestTask<AccountModel>(getActivity(), AccountModel.class, true, new AccountVerifyCallback(this, mobile, passMd5)).execute(new String[]{RequestBuilder.buildWalletLogin(mobile, passMd5)});
    }

    void checkBalance(int accountId) {
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingBalance[Utils.mode], true);
        Utils.setEnabledRecursive(false, this.views.rootView);
        // Reads the balance of the given account id, parsed as a Balance.
        new SocketRequestTask<Balance>(getActivity(), Balance.class, true, new BalanceCallback(this)).execute(new String[]{RequestBuilder.buildBalance(accountId)});
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.views = new WalletLoginViews(getActivity());
        this.container = (FrameLayout) container;
        this.views.loginButton.setOnClickListener(new PhoneSubmitListener(this));
        Utils.attachHideKeyboardListener(getActivity(), this.views.rootView);
        return this.views.rootView;
    }
}
