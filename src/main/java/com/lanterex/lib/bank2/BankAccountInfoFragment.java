/*
 * Shows a linked bank account's holder name, grouped number, open date, extra info and the order
 * amount, and submits a bank payment confirmation. onCreateView builds the view holder, then
 * onActivityCreated reads the saved order and account into it, so the holder must exist first.
 * newInstance keeps transaction identifiers in static fields. submitBankConfirm disables the
 * views, shows a progress dialog and sends a pay-bank-confirm socket request whose reply goes to
 * BankConfirmCallback.
 */
package com.lanterex.lib.bank2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

public final class BankAccountInfoFragment extends Fragment {
    /**
     * One cached fragment shared by every newInstance call.
     */
    private static BankAccountInfoFragment instance;
    /**
     * These identifiers are static and overwritten on each newInstance call, so every reader sees
     * the values from the latest call.
     */
    static String merchantTransCode;
    static String transactionsTempID;
    static String bankAccountID;
    ProgressDialog progressDialog;
    BankAccountInfoViews layout;
    private String openDate;
    String bankAccountNumber;
    int amount;
    String bankAccountName;
    private BankAccountList bankAccount;
    String otherInfo;

    /**
     * Creates the fragment only on the first call; later calls return the same object and replace
     * the three static identifiers.
     */
    public static BankAccountInfoFragment newInstance(String orderCode, String merchantTransCode, String transactionsTempID, String bankAccountID) {
        if (instance == null) {
            instance = new BankAccountInfoFragment();
        }
        BankAccountInfoFragment.merchantTransCode = merchantTransCode;
        BankAccountInfoFragment.transactionsTempID = transactionsTempID;
        BankAccountInfoFragment.bankAccountID = bankAccountID;
        return instance;
    }

    public final void submitBankConfirm(String requestId, String merchantTransCode, int bankId, int amount, String bankAccountNumber, String bankAccountName, String verifyExtra, String otherInfo, String checkSum, String transactionsTempID, String smsOrToken, String otp, String bankAccountID) {
        // Input is disabled and a blocking progress dialog shown while the request runs, so the
        // form can't be submitted again meanwhile.
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingBank[Utils.mode], true);
        Utils.setEnabledRecursive(false, this.layout.rootLayout);
        new SocketRequestTask<>(getActivity(), ResponsePayBankConfirm.class, true, new BankConfirmCallback(this)).execute(new String[]{RequestBuilder.buildPayBankConfirmRequest(requestId, merchantTransCode, bankId, amount, bankAccountNumber, bankAccountName, verifyExtra, otherInfo, checkSum, transactionsTempID, smsOrToken, otp, bankAccountID)});
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order and the selected account are read back from storage under the same keys the
        // other screens in this package use.
        ResponseOrder order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
        this.bankAccount = Utils.loadBankAccountList(getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        this.amount = order.getAmount();
        this.bankAccountNumber = this.bankAccount.getBankAccount();
        this.bankAccountName = this.bankAccount.getBankAccountName();
        this.openDate = this.bankAccount.getOpenDate();
        // Shows the open date as "second part/first part" of the dash-separated value
        if (!this.openDate.isEmpty()) {
            // A non-empty value without a dash has no second part, and indexing parts[1] then
            // throws; for a value A-B the view shows B/A.
            String[] parts = this.openDate.split("-");
            this.openDate = new StringBuilder(String.valueOf(parts[1])).append("/").append(parts[0]).toString();
        }
        // When the account has no extra info, otherInfo stays null and the view keeps its default
        // text.
        if (this.bankAccount.getOtherInfo() != null) {
            this.otherInfo = this.bankAccount.getOtherInfo();
            this.layout.otherInfoView.setText(this.otherInfo);
        }
        // Spaces split the number into groups of four for display, so a 16-digit number shows as
        // four groups.
        String formattedAccount = Utils.formatWithSpacesEvery4(this.bankAccountNumber);
        this.layout.accountNameView.setText(this.bankAccountName);
        this.layout.accountNumberView.setText(formattedAccount);
        // The amount goes through Utils.formatMoney and is suffixed with the currency label.
        this.layout.amountView.setText(new StringBuilder(String.valueOf(Utils.formatMoney(this.amount))).append(" VNĐ").toString());
        this.layout.openDateView.setText(this.openDate);
        this.layout.confirmButton.setOnClickListener(new OrderSubmitListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view holder is created here because onActivityCreated writes into its views
        // afterwards.
        this.layout = new BankAccountInfoViews(getActivity());
        Utils.attachHideKeyboardListener(getActivity(), this.layout.rootLayout);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this.layout.rootLayout;
    }
}
