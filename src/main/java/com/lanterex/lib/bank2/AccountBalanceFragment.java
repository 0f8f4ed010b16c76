/*
 * Shows the stored wallet account with a balance and pays the saved order from that balance over a
 * socket request. getInstance shares one fragment and stores the balance in a static field that
 * onCreateView prints, so the balance must be set before the view is built. onCreateView also
 * loads the account model, and onClick later combines it with the saved order into a signed pay
 * request whose reply PayByGateErrorCallback handles.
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
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayByPayGate;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

/** The wallet's balance screen: PAY pays the order from the balance (the server may ask for an OTP); the method row switches to linked cards. */
public final class AccountBalanceFragment extends Fragment implements View.OnClickListener {
    private static AccountBalanceFragment instance;
    private static int balance;
    /**
     * Static, so the container of the most recently created view is reachable from other classes.
     */
    public static FrameLayout rootLayout;
    AccountBalanceViews viewHolder;
    private AccountModel account;
    FrameLayout container;
    ProgressDialog progressDialog;

    /**
     * Each call overwrites the shared balance, e.g. getInstance(50000) makes the next view show
     * the formatted 50000 followed by VND.
     */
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
        this.container = AccountBalanceFragment.rootLayout = (FrameLayout)viewGroup;
        this.account = Utils.loadAccountModel(this.getActivity(), "KEY_ACC_MODEL");
        this.viewHolder.accountText.setText(Utils.formatPhoneNumber(this.account.getAccount()));
        this.viewHolder.balanceText.setText(Utils.formatMoney(AccountBalanceFragment.balance) + " VND");
        this.viewHolder.methodButton.setOnClickListener(new PaymentOptionsClickListener(this));
        this.viewHolder.payButton.setOnClickListener(this);
        return this.viewHolder.rootView;
    }

    @Override
    public final void onClick(final View view) {
        final ResponseOrder order = Utils.loadResponseOrder(this.getActivity(), "KEY_ORDER_MODEL");
        // MD5 hex of account, amount, order code and seller name joined with no separator, e.g.
        // account A, amount 100, order X and seller S hash A100XS.
        final String checkSum = Utils.md5Hex(this.account.getAccount() + order.getAmount() + order.getOrderCode() + order.getUsernamePGSaler());
        this.progressDialog = ProgressDialog.show(this.getActivity(), "", Strings.checkingAccount[Utils.mode], true);
        // The views stay disabled until PayByGateErrorCallback re-enables them, which blocks a
        // second request meanwhile.
        Utils.setEnabledRecursive(false, this.viewHolder.rootView);
        // An empty string and 0 fill the two arguments after the checksum.
        new SocketRequestTask<ResponsePayByPayGate>(this.getActivity(), ResponsePayByPayGate.class, true, new PayByGateErrorCallback(this)).execute(new String[] {RequestBuilder.buildPayByPayGate(order.getWebSiteID(), order.getUsernamePGSaler(), this.account.getAccount(), this.account.getPassmd5(), order.getAmount(), order.getDescription(), order.getOrderCode(), checkSum, "", 0, this.account.getAccountID())});
    }
}
