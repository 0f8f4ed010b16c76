/*
 * Builds the bank-account screen and gives each of its three buttons a listener holding this
 * fragment. The static loadBankAccounts shows a progress dialog, disables the screen and requests
 * the stored account's bank accounts, leaving the reply to BankAccountCallback. It reads the views
 * field, so onCreateView must have run first.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.lib.model.ResponseGetBankAccount;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.api.ApiUrls;
import com.lanterex.net.task.ApiTask;

public final class BankAccountFragment extends Fragment {
    FrameLayout layout;
    BankAccountViews views;
    ProgressDialog progressDialog;

    // Shows a progress dialog and requests the bank accounts of the stored account
    static void loadBankAccounts(BankAccountFragment fragment) {
        // With no stored account model nothing is shown or requested; the model is loaded a second
        // time below to read its ID.
        if (Utils.loadAccountModel(fragment.getActivity(), "KEY_ACC_MODEL") != null) {
            fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "", Strings.gettingBankData[Utils.mode], true);
            // The screen stays disabled until the callback enables it again.
            Utils.setEnabledRecursive(false, fragment.views.rootView);
            String url = ApiUrls.getBankAccountUrl(Utils.loadAccountModel(fragment.getActivity(), "KEY_ACC_MODEL").getAccountID());
            new ApiTask<>(fragment.getActivity(), ResponseGetBankAccount.class, true, new BankAccountCallback(fragment))
                    .execute(new String[]{url});
        }
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Log.d("LANG", new StringBuilder(String.valueOf(Utils.mode)).toString());
        this.views = new BankAccountViews(this.getActivity());
        this.layout = (FrameLayout)viewGroup;
        this.views.bankPageButton.setOnClickListener(new BankPageClickListener(this));
        this.views.accountOptionsButton.setOnClickListener(new AccountOptionsClickListener(this));
        this.views.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        return this.views.rootView;
    }
}
