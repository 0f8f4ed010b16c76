/*
 * Handles the reply to a bank payment confirmation sent from BankConfirmFragment2. Both outcomes
 * first dismiss the fragment's progress dialog and re-enable its content view. A non-negative
 * response code reports a paid order to the host callback and closes both this activity and
 * HomeActivity, while a negative one shows the server's description in the current language mode.
 */
package com.lanterex.lib.bank;

import com.lanterex.ui.DialogHelper;
import com.lanterex.lib.text.Strings;
import com.lanterex.lib.home.HomeActivity;
import com.lanterex.lib.home.HomeCallbackHolder;
import com.lanterex.lib.model.CallbackModel;
import com.lanterex.lib.model.ResponseOrder;
import com.lanterex.lib.model.ResponsePayBankConfirm;
import com.lanterex.lib.util.Utils;
import com.lanterex.net.ApiCallback;

final class PayConfirmCallback implements ApiCallback {
	private BankConfirmFragment2 fragment;

	PayConfirmCallback(BankConfirmFragment2 fragment){
		this.fragment = fragment;
	}
	@Override
	public void onError() {
		Utils.dismissSafely(fragment.progressDialog);
		DialogHelper.showMessage(fragment.getActivity(), Strings.checkNetwork[Utils.mode]);
		Utils.setEnabledRecursive(true, fragment.ui.contentView);
	}
	@Override
	public void onSuccess(Object response) {
		ResponsePayBankConfirm res = (ResponsePayBankConfirm)response;
		Utils.setEnabledRecursive(true, fragment.ui.contentView);
		Utils.dismissSafely(fragment.progressDialog);
		// The reply can arrive after the fragment has left its activity, and without this check
		// the dialogs and finish calls below would have no activity.
		if(fragment.getActivity() == null)
			return;
		if(res.getResponseCode() >= 0) {
			CallbackModel model = new CallbackModel();
			// Reads the same stored order that PaymentWebFragment loads under this key, so the
			// reported code, website and amount match the order being paid.
			ResponseOrder resOrderModel = Utils.loadResponseOrder(fragment.getActivity(), "KEY_ORDER_MODEL");
			String orderCode = resOrderModel.getOrderCode();
			int webSiteID = resOrderModel.getWebSiteID();
			int amount = resOrderModel.getAmount();
			model.setOrderCode(orderCode);
			model.setOrderStatus(1);
			// The signature is the MD5 hex of order code, status, amount, website ID and key
			// joined by pipes, e.g. "A1|1|50000|3|YOUR_SECRET_KEY".
			String md5 = Utils.md5Hex(orderCode+"|"+model.getOrderStatus()+"|"+amount+"|"+webSiteID+"|YOUR_SECRET_KEY");
			model.setSign(md5);
			model.setWebsiteId(webSiteID);
			model.setAmount(amount);
			// Send callback
			HomeCallbackHolder.get().getCallback().paymentSuccess(res.getDesc());
			HomeCallbackHolder.get().getCallback().paymentModelSuccess(model);
			DialogHelper.showSuccess(fragment.getActivity(), Strings.transactionSuccess[Utils.mode]);
			fragment.getActivity().finish();
			HomeActivity.instance.finish();
		} else {
			// Mode 0 shows getDesc and mode 1 shows getDescEnglish; any other mode shows nothing.
			switch (Utils.mode) {
			case 0:
				DialogHelper.showMessage(fragment.getActivity(), res.getDesc());
				break;
			case 1:
				DialogHelper.showMessage(fragment.getActivity(), res.getDescEnglish());
				break;
			}
		}
	}
}
