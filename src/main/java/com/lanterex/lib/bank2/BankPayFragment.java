/*
 * Second step of the bank flow. It shows the amount, holder name and grouped account number,
 * labels the input by a bank code, and sends the pay-bank-confirm request. Identifiers from the
 * verify step are kept in static fields set by newInstance, and BankPayClickListener reads them
 * when building the request. onCreateView must run before onActivityCreated, which fills the views
 * and attaches the listener. BankPayCallback handles the reply.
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
import com.lanterex.lib.model.AccountModel;
import com.lanterex.lib.model.BankAccountList;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;

public final class BankPayFragment extends Fragment {
    /**
     * One cached fragment returned by every newInstance call.
     */
    private static BankPayFragment instance;
    /**
     * verifyExtra holds the encrypted code from the verify step, as handed on by
     * BankVerifyCallback2.
     */
    static String verifyExtra;
    static String merchantTransCode;
    static String transactionsTempID;
    static String bankAccountID;
    BankVerifyViews layout;
    int amount;
    private String bankCode;
    ProgressDialog progressDialog;
    int bankId;
    String bankAccountNumber;
    String bankAccountName;
    private BankAccountList bankAccount;

    /**
     * Creates the fragment only on the first call; later calls reuse it and overwrite all four
     * static fields.
     */
    public static BankPayFragment newInstance(String verifyExtra, String merchantTransCode, String transactionsTempID, String bankAccountID) {
        if (instance == null) {
            instance = new BankPayFragment();
        }
        BankPayFragment.verifyExtra = verifyExtra;
        BankPayFragment.merchantTransCode = merchantTransCode;
        BankPayFragment.transactionsTempID = transactionsTempID;
        BankPayFragment.bankAccountID = bankAccountID;
        return instance;
    }

    public final void submitBankPayment(String requestId, String merchantTransCode, int bankId, int amount, String bankAccountNumber, String bankAccountName, String verifyExtra, String otherInfo, String checkSum, String transactionsTempID, String smsOrToken, String otp, String bankAccountID) {
        // Input stays disabled and the progress dialog stays up until BankPayCallback re-enables
        // and dismisses them on a reply or an error.
        this.progressDialog = ProgressDialog.show(getActivity(), "", Strings.checkingBank[Utils.mode], true);
        Utils.setEnabledRecursive(false, this.layout.rootLayout);
        new SocketRequestTask<>(getActivity(), ResponsePayBankConfirm.class, true, new BankPayCallback(this)).execute(new String[]{RequestBuilder.buildPayBankConfirmRequest(requestId, merchantTransCode, bankId, amount, bankAccountNumber, bankAccountName, verifyExtra, otherInfo, checkSum, transactionsTempID, smsOrToken, otp, bankAccountID)});
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ResponseOrder order = Utils.loadResponseOrder(getActivity(), "KEY_ORDER_MODEL");
        // The order, account and user models are read back under the same keys BankVerifyFragment
        // uses.
        this.bankAccount = Utils.loadBankAccountList(getActivity(), "KEY_BANK_ACCOUNT_MODEL");
        AccountModel accountModel = Utils.loadAccountModel(getActivity(), "KEY_ACC_MODEL");
        this.amount = order.getAmount();
        order.getWebSiteID();
        this.amount = order.getAmount();
        this.bankId = this.bankAccount.getBankID();
        accountModel.getAccount();
        order.getDescription();
        order.getUsernamePGSaler();
        order.getOrderCode();
        this.bankAccountNumber = this.bankAccount.getBankAccount();
        this.bankAccountName = this.bankAccount.getBankAccountName();
        this.layout.amountView.setText(new StringBuilder(String.valueOf(Utils.formatMoney(this.amount))).append(" VNĐ").toString());
        this.bankCode = null;
        // The bank code is the text before the first '|' in otherInfo, or the whole value if there
        // is no '|'; '05|x' gives '05'. It stays null when there is no otherInfo.
        if (this.bankAccount.getOtherInfo() != null) {
            String otherInfo = this.bankAccount.getOtherInfo();
            if (otherInfo.contains("|")) {
                otherInfo = otherInfo.split("\\|")[0];
            }
            this.bankCode = otherInfo;
        }
        // The code picks the input label: 04 shows card number, 05 account number, 06 user ID, and
        // anything else, null included, the generic label.
        if ("04".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.cardNumberLabel[Utils.mode]);
        } else if ("05".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.accountNumberLabel[Utils.mode]);
        } else if ("06".equals(this.bankCode)) {
            this.layout.labelView.setText(Strings.userIdLabel[Utils.mode]);
        } else {
            this.layout.labelView.setText(Strings.otherMethod[Utils.mode]);
        }
        String formattedAccount = Utils.formatWithSpacesEvery4(this.bankAccountNumber);
        this.layout.nameView.setText(this.bankAccountName);
        this.layout.accountView.setText(formattedAccount);
        // The listener is attached only after the fields it reads have been set.
        this.layout.confirmButton.setOnClickListener(new BankPayClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layout = new BankVerifyViews(getActivity());
        Utils.attachHideKeyboardListener(getActivity(), this.layout.rootLayout);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this.layout.rootLayout;
    }
}
