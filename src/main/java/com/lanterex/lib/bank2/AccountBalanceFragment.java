package com.lanterex.lib.bank2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.util.Utils;

public final class AccountBalanceFragment extends Fragment {
    private static AccountBalanceFragment instance;
    private static int balance;
    public static FrameLayout rootLayout;
    private AccountBalanceViews viewHolder;
    private AccountModel account;

    public static AccountBalanceFragment getInstance(final int n) {
        if (AccountBalanceFragment.instance == null) {
            AccountBalanceFragment.instance = new AccountBalanceFragment();
        }
        AccountBalanceFragment.balance = n;
        return AccountBalanceFragment.instance;
    }

    @Override
    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        Utils.attachHideKeyboardListener(this.getActivity(), this.viewHolder.rootView);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.viewHolder = new AccountBalanceViews(this.getActivity(), this.getActivity());
        AccountBalanceFragment.rootLayout = (FrameLayout)viewGroup;
        this.account = Utils.loadAccountModel(this.getActivity(), "KEY_ACC_MODEL");
        this.viewHolder.accountText.setText(Utils.formatPhoneNumber(this.account.getAccount()));
        this.viewHolder.balanceText.setText(Utils.formatMoney(AccountBalanceFragment.balance) + " VND");
        return this.viewHolder.rootView;
    }
}
