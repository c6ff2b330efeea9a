package com.lannorio.sdk;

import java.util.Map;

/**
 * Payment listener of the game; set with OASISPlatform.setOASISPlatformInterfaceImplForPayment. It takes
 * priority over OASISPlatformInterface for payment results and extend values.
 */
public interface OASISPlatformInterfaceForPayment {

    void paymentCallback(String payWay, int resultCode, String productInfo);

    void decideProductsVisibility(Map<String, Boolean> products, OasisCallback callback);

    void getExtendValue(String payWay, String id, String priceProductId, String packageType, OasisCallback callback);
}
