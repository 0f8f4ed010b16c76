/*
 * Validates payment and analytics arguments one field at a time, and each chain of && stops at the
 * first bad field, so only one problem is reported per call. Each failure goes through
 * showErrorMessage, which logs the message and, once a context exists, posts a toast to the main
 * thread. The messages are in Chinese and are built from a prefix naming the operation plus the
 * field name.
 */
package com.peltetra.Util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ptcommon.utils.PTLog;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

/**
 * Checks the game's arguments and tells the developer what is wrong: the message is always logged
 * and, once the plugin system has a context, shown as a toast.
 */
public final class RSDKChecker {

    private RSDKChecker() {
    }

    public static void showErrorMessage(final String message) {
        PTLog.t("RSDKChecker").e(message);
        // The context is null until the plugin system has started, and then only the log line is
        // written.
        final Context context = PluginWrapper.getContext();
        if (context != null) {
            // Toasts must be shown from the main thread, so the toast is posted there whatever
            // thread the check ran on.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static boolean checkProductInfo(ProductInfo info) {
        String prefix = "支付失败，参数错误：";
        // Order matters: price is checked for presence before positiveNumber, so an empty price
        // gets the "required" message. info must not be null, since it is used without a check.
        return required(prefix, "price", info.getPrice())
                && positiveNumber(prefix, "price", info.getPrice())
                && required(prefix, "productId", info.getProductId())
                && required(prefix, "productName", info.getProductName())
                && required(prefix, "zoneId", info.getZoneId())
                && required(prefix, "gameUserId", info.getGameUserId())
                && required(prefix, "roleUserName", info.getRoleUserName());
    }

    public static boolean checkUserAnalyticsData(AnalyticsInfo info, String label) {
        String prefix = label + "统计失败，参数错误：";
        // A null info is reported as an error here instead of throwing.
        if (info == null) {
            showErrorMessage(prefix + "AnalyticsInfo不能为null");
            return false;
        }
        return required(prefix, "gameUserID", info.getGameUserID())
                && required(prefix, "gameUserName", info.getGameUserName())
                && digits(prefix, "zoneID", info.getZoneID());
    }

    public static boolean checkPayAnalyticsData(AnalyticsInfo info) {
        String prefix = "支付统计失败，参数错误：";
        // The user checks run first with the payment label in their prefix, and the remaining
        // fields use this method's own prefix.
        return checkUserAnalyticsData(info, "支付")
                && required(prefix, "orderID", info.getOrderID())
                && required(prefix, "price", info.getPrice())
                && positiveNumber(prefix, "price", info.getPrice());
    }

    private static boolean required(String prefix, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            showErrorMessage(prefix + name + "不能为null或空字符串");
            return false;
        }
        return true;
    }

    private static boolean digits(String prefix, String name, String value) {
        if (!required(prefix, name, value)) {
            return false;
        }
        // The pattern also matches an empty string, but required has already rejected that; only
        // ASCII digits pass, so "12a" and "-1" fail.
        if (!value.matches("^[0-9]*$")) {
            showErrorMessage(prefix + name + "格式不正确，须由纯数字组成");
            return false;
        }
        return true;
    }

    private static boolean positiveNumber(String prefix, String name, String value) {
        try {
            // The value is never null here because required runs first in every chain that calls
            // this. parseDouble trims spaces and accepts forms such as "1e2" and "Infinity", so
            // those pass, while "0", "-3" and "NaN" fail, since NaN > 0 is false.
            if (Double.parseDouble(value) > 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        showErrorMessage(prefix + name + "须为大于0的数字");
        return false;
    }
}
