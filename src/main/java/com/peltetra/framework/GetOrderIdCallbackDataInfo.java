package com.peltetra.framework;

/** The order server's answer. */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
