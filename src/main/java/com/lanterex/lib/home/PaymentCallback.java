/*
 * Receives the result of an order request and either opens HomeActivity or reports the failure.
 * The constructor captures the form container, the progress dialog and the data to forward. Both
 * outcomes close the dialog and re-enable the container. Only a successful order saves the order
 * and the caller's CallBackPayment, then starts HomeActivity with the three amounts as extras.
 */
package com.lanterex.lib.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.CallBackPayment;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;
import com.lanterex.ui.DialogHelper;

final class PaymentCallback
  implements ApiCallback
{
  private final ViewGroup container;
  private final ProgressDialog progressDialog;
  private final Activity activity;
  private final CallBackPayment callback;
  private final String bankName;
  /**
   * The three hidden amounts are passed through unchanged as the HIDDEN_PAY, HIDDEN_CREDIT and
   * HIDDEN_BANK intent extras.
   */
  private final double hiddenPay;
  private final double hiddenCredit;
  private final double hiddenBank;
  
  PaymentCallback(LanteRex pay, ViewGroup container, ProgressDialog progressDialog, Activity activity, CallBackPayment callback, String bankName, double hiddenPay, double hiddenCredit, double hiddenBank)
  {
    this.container = container;
    this.progressDialog = progressDialog;
    this.activity = activity;
    this.callback = callback;
    this.bankName = bankName;
    this.hiddenPay = hiddenPay;
    this.hiddenCredit = hiddenCredit;
    this.hiddenBank = hiddenBank;
  }
  
  @Override
  public final void onError()
  {
    Utils.dismissSafely(this.progressDialog);
    Utils.setEnabledRecursive(true, this.container);
    // The network message is picked by the current Utils.mode index.
    DialogHelper.showMessage(this.activity, Strings.checkNetwork[Utils.mode]);
  }
  
  @Override
  public final void onSuccess(Object result)
  {
    // The result is cast to ResponseOrder without a check, so the caller must deliver that type.
    ResponseOrder order = (ResponseOrder)result;
    Utils.setEnabledRecursive(true, this.container);
    Utils.dismissSafely(this.progressDialog);
    // With no activity, nothing is saved and no message is shown; the UI has already been unlocked
    // above.
    if (this.activity != null) {
      // Zero or any positive response code counts as success; a negative code shows the order's
      // own description instead.
      if (order.getResponseCode() >= 0) {
        // The order is stored under KEY_ORDER_MODEL in shared preferences, where
        // PaymentConfirmListener later reloads it.
        Utils.saveObject(this.activity, "KEY_ORDER_MODEL", order);
        HomeCallbackHolder.get().setCallback(this.callback);
        Utils.selectedBankName = this.bankName;
        Intent intent = new Intent(this.activity, HomeActivity.class);
        intent.putExtra("HIDDEN_PAY", this.hiddenPay);
        intent.putExtra("HIDDEN_CREDIT", this.hiddenCredit);
        intent.putExtra("HIDDEN_BANK", this.hiddenBank);
        this.activity.startActivity(intent);
        return;
      }
      DialogHelper.showMessage(this.activity, order.getDesc());
    }
  }
}
