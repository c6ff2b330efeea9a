/*
 * Stand-in for the Samsung IAP 5 helper library (IapHelper). There is no Galaxy Store here: product
 * queries answer IAP_ERROR_NOT_AVAILABLE_SHOP and payments IAP_PAYMENT_IS_CANCELED, unless test code calls
 * setStorePaid(true). A paid store sells any item; it lists no products.
 * The operation mode is kept but changes no answer.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class IapHelper {

    private static IapHelper sInstance;
    private static boolean sStorePaid;

    private HelperDefine.OperationMode mMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IapHelper();
        }
        return sInstance;
    }

    /** Test code only: a store that pays (true) or no store at all (false, the default). */
    public static void setStorePaid(boolean paid) {
        sStorePaid = paid;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        mMode = mode;
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        listener.onGetProducts(sStorePaid ? new ErrorVo(HelperDefine.IAP_ERROR_NONE, "")
                : new ErrorVo(HelperDefine.IAP_ERROR_NOT_AVAILABLE_SHOP, "Samsung store is not available"),
                new ArrayList<ProductVo>());
    }

    public void startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!sStorePaid) {
            listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled"), null);
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("mItemId", itemId);
            o.put("mPurchaseId", UUID.randomUUID().toString().replace("-", ""));
            o.put("mPurchaseDate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date()));
            o.put("mPassThroughParam", passThroughParam);
            listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), new PurchaseVo(o.toString()));
        } catch (JSONException e) {
            listener.onPayment(new ErrorVo(-1002, e.toString()), null);
        }
    }
}
