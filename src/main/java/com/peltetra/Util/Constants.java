package com.peltetra.Util;

/**
 * Shared RSDK settings. url_order is the order URL used when a request names none; a developer
 * order_url from the channel file replaces it (WrapperUtil.getPayOrderId).
 */
public final class Constants {

    public static String url_order = "";

    private Constants() {
    }
}
