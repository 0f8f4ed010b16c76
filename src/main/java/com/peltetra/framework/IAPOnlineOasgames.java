/*
 * Drives an in-app purchase through the lannorio SDK: the constructor starts SDK initialization,
 * payForProduct checks init, network and login, then requests an order id from the order server,
 * and a successful reply opens the platform billing page. Steps that touch the SDK are posted
 * through PluginWrapper.runOnMainThread, while the HTTP reply arrives through SdkHttpListener.
 * Every outcome, including init success or failure, is reported through payResult to
 * IAPWrapper.onPayResult with this object as the adapter. The caller's Hashtable is rewritten
 * along the way, so payInSDK reads the normalized price, count and product id from it.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lannorio.sdk.CurrencyCode;
import com.lannorio.sdk.OASISPlatform;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineOasgames implements InterfaceIAP{
	/**
	 * Set only from the order server reply in getPayOrderId, and returned by getOrderId; it keeps
	 * the last order's value until a later reply replaces it.
	 */
	private String mOrderId;
	private static final String LOG_TAG = "IAPOnlineOasgames";
	private Context mContext;
	private InterfaceIAP mAdapter;

	public IAPOnlineOasgames(Context context) {
		mContext = context;
		// Points to this object so that code inside anonymous inner classes can pass the outer
		// instance to initSDK and IAPWrapper.onPayResult.
		mAdapter = this;
		// Init runs later on the main thread, so a payForProduct that runs before it finishes
		// reports code 1, "init fail".
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return OasgamesWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return OasgamesWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return OasgamesWrapper.getInstance().getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		// 初始化chargeable控制
		RSDKIAP.getInstance().resetPayState();

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Checks are ordered init, network, login, and each failure returns before an
				// order is requested.
				if(OasgamesWrapper.getInstance().isInited() == false){
					payResult(1, "init fail");
					return;
				}
				// 联网
				if (!OasgamesWrapper.getInstance().networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				if (OasgamesWrapper.getInstance().isLogined()) {
					getPayOrderId(curCPInfo);
				} else {
					// When the user is not logged in, login is attempted first and the order
					// request only continues from its success callback.
					OasgamesWrapper.getInstance().userLogin(
							new ILoginCallback() {

								@Override
								public void onFailed(int code, String info) {
									payResult(1, "login fail,msg:"+info);
								}

								@Override
								public void onSuccessed(int code, String info) {
									getPayOrderId(curCPInfo);
								}
							});

				}
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD(new StringBuilder().append("setDebugMode(").append(debug).append(")").append(" invoked! it is not used.").toString());
	}

	//-------------------------------------------------------
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// 初始化结果: 5 成功, 6 失败
				ILoginCallback initCallback = new ILoginCallback() {

					@Override
					public void onFailed(int code, String message) {
						payResult(6, message);
					}

					@Override
					public void onSuccessed(int code, String message) {
						payResult(5, message);
					}
				};

				// initSDK also receives initCallback, so success or failure reaches payResult
				// either from the callback or from the false return here.
				if (false == OasgamesWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, initCallback)) {
					payResult(6, "initSDK false");
				}

			}
		});

	}

	// 获取支付唯一订单号
	private void getPayOrderId(final Hashtable<String, String> cpInfo) {
		String productId = cpInfo.get("Product_Id");
		String productName = cpInfo.get("Product_Name");
		String productPrice = cpInfo.get("Product_Price");
		String productCount = cpInfo.get("Product_Count");
		String roleId = cpInfo.get("Role_Id");
		String roleName = cpInfo.get("Role_Name");
		String serverId = cpInfo.get("Server_Id");
		String productType = cpInfo.get("Product_Type");
		String coinNum = cpInfo.get("Coin_Num");
		String eventData = cpInfo.get("EXT");

		// CP一定要传的参数 如果为空不要执行后面逻辑
		if (productId == null || productName == null || productPrice == null
				|| productCount == null || roleId == null || roleName == null
				|| serverId == null ) {
			// Product_Type, Coin_Num and EXT are optional; any other missing key stops the payment
			// with code 4.
			LogE("something is null", null);
			payResult(4, "something is null");
			return;
		}

		// 不需要的可以不传, 这里不能传null.
		if (eventData == null) {
			eventData = "";
			cpInfo.put("EXT", "");
		} else {
			// EXT must be a JSON object that carries Platform_Product_Id; if it does not parse,
			// the exception is only logged and the caller's ids stay in cpInfo.
			try {
				JSONObject obj = new JSONObject(eventData);
				String platformProductId = obj.optString("Platform_Product_Id");
				String SBProductName = obj.optString("Product_Name_SBPayment");
				if (platformProductId.isEmpty()) {
					LogE("ext platformProductId is null", null);
					payResult(4, "ext platformProductId is null");
					return;
				}
				// Product_Name_SBPayment, when present and non-empty, replaces the name both here
				// and in cpInfo; the order request below still sends the local productId, not the
				// replaced one.
				productName = SBProductName.isEmpty() ? productName : SBProductName;
				cpInfo.put("Product_Id", platformProductId);
				cpInfo.put("Product_Name", productName);
				
				LogD("productId === "+platformProductId);
				LogD("productName === "+productName);
			} catch (JSONException e) {
				e.printStackTrace();
				LogE("ext is null "+e.getMessage(),e);
			}
		}

		// Count is clamped to at least 1 and unit price to at least 0.01, and the stored price
		// becomes the total. For example, price "2.5" with count "4" gives "10.0", and price
		// "0.005" with count "0" gives "0.01".
		int countForCal = Integer.parseInt(productCount);
		if(countForCal < 1){
			countForCal = 1;
		}
		float payForCal = Float.parseFloat(productPrice);
		if(payForCal < 0.01f){
			payForCal = 0.01f;
		}

		productPrice = "" + payForCal * countForCal;
		LogD("Price = "+productPrice);
		productCount = String.valueOf(countForCal);
		cpInfo.put("Product_Price", productPrice);
		cpInfo.put("Product_Count", productCount);

		Hashtable<String, String> msg = IAPWrapper.formatPayRequestData(productPrice, roleId,
				serverId, OasgamesWrapper.getInstance().getUserID(),productId, productName, coinNum, productType, productCount, eventData);

		String sdkServerName = OasgamesWrapper.getInstance().getSDKServerName();
		msg.put("r_order_url", Wrapper.getSDKParm_r_order_url(sdkServerName));//由RSDK 提供的参数

		SdkHttpListener listener = new SdkHttpListener() {
			@Override
			public void onResponse(String value) {
				LogD("getPayOrderId onResponse:" + value);

				// A null result means the server status was not accepted; a non-null result still
				// needs a non-empty orderId before billing can start.
				GetOrderIdCallbackDataInfo info = IAPWrapper.handlerGetOrderIdDataFromServer(value);
				if (info != null) {
					mOrderId = info.orderId;

					if (mOrderId == null || "".equals(mOrderId)) {
						LogE("order id is null", null);
						payResult(1, "order id is null");
						return;
					}
					// Billing starts only after a valid order id is stored, so getOrderId returns
					// the id that belongs to this purchase.
					payInSDK(cpInfo);
				} else {
					payResult(1, "status error");
				}
			}

			@Override
			public void onError() {
				LogE("getPayOrderId onError", null);
				payResult(1, "getPayOrderId onError");
			}
		};

		IAPWrapper.getPayOrderId(mContext,msg,listener);
	}

	// 调用 OL 支付
	private void payInSDK(final Hashtable<String, String> cpInfo) {
		try {

			LogD("pay params:" + cpInfo.toString());

			// The try block covers only posting the Runnable; the parsing and the billing call run
			// later on the main thread, outside it.
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					//参数直接从cpInfo取
					final String productId = cpInfo.get("Product_Id");
					// Product_Price here is the total from getPayOrderId, so the SDK receives the
					// total revenue together with the count.
					final double revenue = Double.parseDouble(cpInfo.get("Product_Price"));
					final int productCount = Integer.parseInt(cpInfo.get("Product_Count"));
					
					int requestCode = 1001;
					LogD("------------pay in sdk------------");
					LogD("requestCode:"+requestCode);
					LogD("productId:"+productId);
					LogD("revenue:"+revenue);
					LogD("productCount:"+productCount);

					// The cast requires the Context given to the constructor to be an Activity;
					// the amount is sent in USD.
					OASISPlatform.toGoogleBillPayPage((Activity)mContext, requestCode, productId, revenue, productCount, CurrencyCode.USD); //美元
				}
			});
		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}

	/**
	 * Passing null logs only the message; otherwise the exception's stack trace is logged as well.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Public, so code outside this class can report a result through the same IAPWrapper path.
	 */
	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}
}
