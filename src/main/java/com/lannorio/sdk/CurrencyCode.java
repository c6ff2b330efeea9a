package com.lannorio.sdk;

/**
 * Currencies a purchase can be priced in.
 */
public enum CurrencyCode {
    USD, EUR, RUB
}
