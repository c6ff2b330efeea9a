/* Stand-in for the Samsung IAP 5 helper library (HelperDefine): operation modes and result codes. */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_NOT_AVAILABLE_SHOP = -1013;

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
