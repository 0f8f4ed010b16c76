/*
 * First step of the bank flow for verified accounts. It loads the saved order, selected bank
 * account and user account, shows the amount, holder name and grouped account number, and labels
 * the input by a bank code. The confirm button hands off to BankVerifyClickListener, which calls
 * submitBankVerify. BankVerifyCallback2 then uses the container kept here to swap in
 * BankPayFragment.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponseVerifyPayByBank;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

public final class BankVerifyFragment extends Fragment {
    int bankId;
    /**
     * The parent view of this fragment, set only in onCreateView, where the callback places the
     * next fragment.
     */
    FrameLayout container;
    String bankAccountName;
    /**
     * Holds Utils.selectedBankName as read in onActivityCreated, and is sent as the merchant code.
     */
    String merchantCode;
    int websiteId;
    String description;
    String usernamePgSaler;
    String accountNumber;
    BankVerifyViews layout;
    int amount;
    String orderCode;
    ProgressDialog progressDialog;
    /**
     * Left null when the account has no otherInfo, which selects the generic label.
     */
    String bankCode;
    String bankAccountNumber;
    private BankAccountList bankAccount;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ResponseOrder order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
        this.bankAccount = Utils.loadBankAccountList(getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        AccountModel accountModel = Utils.loadAccountModel(getActivity(), "KEY_ACC_MODEL");
        this.amount = order.getAmount();
        this.websiteId = order.getWebSiteID();
        this.merchantCode = Utils.selectedBankName;
        this.amount = order.getAmount();
        this.bankId = this.bankAccount.getBankID();
        this.accountNumber = accountModel.getAccount();
        this.description = order.getDescription();
        this.usernamePgSaler = order.getUsernamePGSaler();
        this.orderCode = order.getOrderCode();
        this.bankAccountNumber = this.bankAccount.getBankAccount();
        this.bankAccountName = this.bankAccount.getBankAccountName();
        this.layout.amountView.setText(new StringBuilder(String.valueOf(Utils.formatMoney(this.amount))).append(" VNĐ").toString());
        // Takes the text before the first '|' as the bank code, so '04|abc' becomes '04'.
        if (this.bankAccount.getOtherInfo() != null) {
            String otherInfo = this.bankAccount.getOtherInfo();
            if (otherInfo.contains("|")) {
                otherInfo = otherInfo.split("\\|")[0];
            }
            this.bankCode = otherInfo;
        }
        // 04, 05 and 06 pick the card number, account number and user ID labels; any other value,
        // null included, gets the generic label.
        if ("04".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.cardNumberLabel[Utils.mode]);
        } else if ("05".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.accountNumberLabel[Utils.mode]);
        } else if ("06".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.userIdLabel[Utils.mode]);
        } else {
            this.layout.labelView.setText(Strings.otherMethod[Utils.mode]);
        }
        this.layout.nameView.setText(this.bankAccountName);
        this.layout.accountView.setText(Utils.formatWithSpacesEvery4(this.bankAccountNumber));
        this.layout.confirmButton.setOnClickListener(new BankVerifyClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = new BankVerifyViews(getActivity());
        // The cast requires the host container to be a FrameLayout; any other ViewGroup throws
        // ClassCastException here.
        this.container = (FrameLayout) container;
        Utils.attachHideKeyboardListener(getActivity(), this.layout.rootLayout);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this.layout.rootLayout;
    }

    public final void submitBankVerify(String requestId, int webSiteId, String merchantCode, int amount, int bankId, String account, String description, String usernamePGSaler, String orderCode, String bankAccountNumber, String bankAccountName, String bankCode, String password, String smsOrToken, String checkSum, String openDate) {
        // Input stays blocked until BankVerifyCallback2 re-enables the views and dismisses this
        // dialog.
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingConnectedCard[Utils.mode], true);
        Utils.setEnabledRecursive(false, this.layout.rootLayout);
        // The encrypted code also goes to the callback, which hands it to the payment step as
        // verifyExtra, so it need not be typed again.
        new SocketRequestTask<>(getActivity(), ResponseVerifyPayByBank.class, true, new BankVerifyCallback2(this, password)).execute(new String[]{RequestBuilder.buildVerifyPayByBankRequest(requestId, webSiteId, merchantCode, amount, bankId, account, description, usernamePGSaler, orderCode, bankAccountNumber, bankAccountName, bankCode, password, smsOrToken, checkSum, openDate)});
    }
}
