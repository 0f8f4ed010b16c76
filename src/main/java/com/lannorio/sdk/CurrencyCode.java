package com.lannorio.sdk;

/**
 * Currency of a Google Play purchase.
 */
public enum CurrencyCode {
    USD
}
