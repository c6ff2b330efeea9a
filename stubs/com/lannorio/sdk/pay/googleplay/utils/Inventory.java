/* Stand-in for the Google Play in-app billing v3 helper (Inventory): the product details of one query. */
package com.lannorio.sdk.pay.googleplay.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    public Map<String, SkuDetails> getSkuMap() {
        return mSkuMap;
    }
}
