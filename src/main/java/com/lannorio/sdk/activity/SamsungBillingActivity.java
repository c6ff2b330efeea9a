package com.lannorio.sdk.activity;

import android.os.Bundle;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.pay.samsung.order.OrderDb;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

/**
 * Buys payInfo.price_product_id from the Samsung store with the SDK order id as pass-through param.
 * The purchase is stored in OrderDb before it is reported, so SamsungOrderRetryTask replays a
 * report that does not get through. The result is RESULT_OK once the store has charged the player,
 * 2 when the player cancels and 0 on any other failure.
 */
public class SamsungBillingActivity extends OasisSdkBaseActivity {
    public static final String TAG = SamsungBillingActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWaitScreen(true);
        PayInfoDetail payInfo = (PayInfoDetail) getIntent().getSerializableExtra("payInfo");
        String oasOrderId = getIntent().getStringExtra("oasOrderid");
        IapHelper.getInstance(this).startPayment(payInfo.price_product_id, oasOrderId, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                if (errorVo.getErrorCode() != HelperDefine.IAP_ERROR_NONE || purchaseVo == null) {
                    BaseUtils.logError(TAG, "Payment failed: " + errorVo.getErrorCode() + " " + errorVo.getErrorString());
                    finishWithResult(errorVo.getErrorCode() == HelperDefine.IAP_PAYMENT_IS_CANCELED ? 2 : 0,
                            errorVo.getErrorString());
                    return;
                }
                if (!OrderDb.isOrderExist(purchaseVo.getPurchaseId())) {
                    OrderDb.saveOrder(purchaseVo);
                }
                reportOrder(purchaseVo);
            }
        });
    }

    /**
     * The player has paid whatever the server answers; an order the server has not confirmed stays
     * stored for the retry task.
     */
    private void reportOrder(final PurchaseVo purchaseVo) {
        String token = purchaseVo.getItemId() + "oasis" + purchaseVo.getPurchaseId();
        OrderManager.getInstance().reportSamsungOrder(purchaseVo.getPassThroughParam(), token, "oasis",
                new RequestCallback() {
                    @Override
                    public void success(Object statusCode, String reason, String payLoad) {
                        if ("1000000".equals(statusCode)) {
                            OrderDb.deleteOrder(purchaseVo.getPurchaseId());
                        }
                        finishWithResult(RESULT_OK, "");
                    }

                    @Override
                    public void fail(String statusCode, String reason) {
                        BaseUtils.logError(TAG, "Report failed: " + statusCode + " " + reason);
                        finishWithResult(RESULT_OK, "");
                    }

                    @Override
                    public void exception(Exception cause) {
                        BaseUtils.logError(TAG, "Report failed: " + cause);
                        finishWithResult(RESULT_OK, "");
                    }
                });
    }
}
