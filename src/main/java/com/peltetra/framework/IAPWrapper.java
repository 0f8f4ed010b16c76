/*
 * Static bridge for payment plugins. Pay results go straight to the RSDKIAP singleton. An order
 * request is built with formatPayRequestData and sent with getPayOrderId, and its reply body is
 * parsed by handlerGetOrderIdDataFromServer inside the listener's onResponse.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.Util.WrapperUtil;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Payment plugins' side of the RSDK layer: results to RSDKIAP, and the RSDK order server.
 */
public final class IAPWrapper {

    private IAPWrapper() {
    }

    /**
     * The adapter is not read, so every payment plugin's result reaches the same RSDKIAP instance.
     */
    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        RSDKIAP.getInstance().onResult(code, msg);
    }

    public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
            String userId, String productId, String productName, String coinNum, String productType,
            String productCount, String ext) {
        // Keys and values pair by index, so both arrays must keep the same order; userId travels
        // as "pid".
        String[] keys = {"price", "role_id", "server_id", "pid", "product_id", "product_name", "coin_num",
                "product_type", "product_count", "ext"};
        String[] values = {price, roleId, serverId, userId, productId, productName, coinNum, productType,
                productCount, ext};
        return Wrapper.requestData(keys, values);
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> table, SdkHttpListener listener) {
        WrapperUtil.getPayOrderId(context, table, listener);
    }

    /** The order id when status is "ok", else null. */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            // A missing order_id yields "" rather than null, so a success can carry an empty id.
            info.orderId = json.optString("order_id");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
