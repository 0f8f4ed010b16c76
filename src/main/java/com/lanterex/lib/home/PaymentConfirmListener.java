/*
 * Handles the confirmation dialog for cancelling a payment. "Yes" reloads the stored order, builds
 * a cancellation CallbackModel and sends it through the CallBackPayment held by
 * HomeCallbackHolder. It then shows a message and finishes the screen's activity. "No" only
 * dismisses the dialog.
 */
package com.lanterex.lib.home;

import android.content.DialogInterface;

import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.util.Utils;
import com.lanterex.ui.DialogHelper;

final class PaymentConfirmListener
  implements DialogInterface.OnClickListener
{
  private PaymentScreen screen;
  
  PaymentConfirmListener(PaymentScreen screen)
  {
    this.screen = screen;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default: 
      return;
    case DialogInterface.BUTTON_NEGATIVE: 
      dialog.dismiss();
      return;
    case DialogInterface.BUTTON_POSITIVE: 
      // Report the order as cancelled back to the caller and close the screen
      CallbackModel callbackModel = new CallbackModel();
      // This reads the order that PaymentCallback saved under the same key, so that save must come
      // before this dialog.
      ResponseOrder order = Utils.loadResponseOrder(this.screen.activity, "KEY_ORDER_MODEL");
      String orderCode = order.getOrderCode();
      int webSiteId = order.getWebSiteID();
      int amount = order.getAmount();
      callbackModel.setOrderCode(orderCode);
      // A status of -1 marks the order as cancelled in the model sent to the caller.
      callbackModel.setOrderStatus(-1);
      // The sign is the lowercase MD5 hex of the order code, the status, the amount and the
      // website id, joined by "|" with a fixed suffix. For example, code A1, amount 5000 and site
      // 7 give A1|-1|5000|7| followed by the suffix.
      callbackModel.setSign(Utils.md5Hex(orderCode + "|" + callbackModel.getOrderStatus() + "|" + amount + "|" + webSiteId + "|YOUR_SECRET_KEY"));
      callbackModel.setWebsiteId(webSiteId);
      callbackModel.setAmount(amount);
      // Both callback methods go to the object that PaymentCallback stored in HomeCallbackHolder.
      // The structured model is sent first, then the cancellation text.
      HomeCallbackHolder.get().getCallback().paymentModelSuccess(callbackModel);
      HomeCallbackHolder.get().getCallback().paymentSuccess(Strings.transactionCancelled[Utils.mode]);
      DialogHelper.showMessage(this.screen.activity, Strings.transactionCancelled[Utils.mode]);
      this.screen.activity.finish();
      return;
    }
  }
}
