package com.lanterex.lib.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.ViewGroup;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.CallBackPayment;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.SocketRequestTask;
import com.lanterex.net.api.ApiUrls;

/**
 * Entry point for an integrator: creates the order on the payment server and, once it is accepted,
 * opens the payment screen. The result arrives through the CallBackPayment.
 */
public final class LanteRex
{
  private final Activity activity;
  
  public LanteRex(Activity activity)
  {
    this.activity = activity;
  }
  
  /**
   * @param container the integrator's view, disabled while the order is created
   * @param bankName sent with the card requests as the merchant code
   * @param hiddenPay non-zero hides the wallet; hiddenCredit the international cards; hiddenBank the domestic cards
   */
  public void pay(ViewGroup container, int webSiteId, String orderCode, int amount, String description, String usernamePGSaler, String bankName, double hiddenPay, double hiddenCredit, double hiddenBank, CallBackPayment callback)
  {
    ApiUrls.load(this.activity);
    ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", Strings.initTransaction[Utils.mode], true);
    Utils.setEnabledRecursive(false, container);
    PaymentCallback paymentCallback = new PaymentCallback(this, container, progressDialog, this.activity, callback, bankName, hiddenPay, hiddenCredit, hiddenBank);
    new SocketRequestTask<ResponseOrder>(this.activity, ResponseOrder.class, true, paymentCallback).execute(new String[] { RequestBuilder.buildInitOrder(webSiteId, orderCode, amount, description, usernamePGSaler) });
  }
}
