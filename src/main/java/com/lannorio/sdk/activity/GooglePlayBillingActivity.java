package com.lannorio.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrder;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderDb;
import com.lannorio.sdk.pay.googleplay.utils.IabHelper;
import com.lannorio.sdk.pay.googleplay.utils.IabResult;
import com.lannorio.sdk.pay.googleplay.utils.Purchase;

/**
 * Buys payInfo.price_product_id from Google Play with the SDK order id as developer payload. A
 * purchase is stored as an unconfirmed GooglePlayOrder before it is reported to the SDK server, so
 * GooglePlayOrderRetryTask replays a report that does not get through. The result is RESULT_OK once
 * Google has charged the player, 2 when the player cancels and 0 on any other failure.
 */
public class GooglePlayBillingActivity extends OasisSdkBaseActivity {
    public static final String TAG = GooglePlayBillingActivity.class.getName();
    private static final int REQUEST_PURCHASE = 10001;

    private IabHelper helper;
    private PayInfoDetail payInfo;
    private String oasOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWaitScreen(true);
        payInfo = (PayInfoDetail) getIntent().getSerializableExtra("payInfo");
        oasOrderId = getIntent().getStringExtra("oasOrderid");
        helper = new IabHelper(this, GameConfig.getInstance().googlePublicKey);
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    BaseUtils.logError(TAG, "Problem setting up in-app billing: " + result.getMessage());
                    finishWithResult(0, result.getMessage());
                    return;
                }
                helper.launchPurchaseFlow(GooglePlayBillingActivity.this, payInfo.price_product_id,
                        REQUEST_PURCHASE, purchaseListener, oasOrderId);
            }
        });
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                BaseUtils.logError(TAG, "Purchase failed: " + result.getMessage());
                finishWithResult(result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ? 2 : 0,
                        result.getMessage());
                return;
            }
            GooglePlayOrder order = new GooglePlayOrder();
            order.orderId = purchase.getOrderId();
            order.oasOrderId = oasOrderId;
            order.sku = purchase.getSku();
            order.purchaseJson = purchase.getOriginalJson();
            order.signature = purchase.getSignature();
            order.token = purchase.getToken();
            if (!GooglePlayOrderDb.isOrderExist(order.token)) {
                GooglePlayOrderDb.saveOrder(order);
            }
            // The stored order is what gets reported from now on, so the item can be bought again.
            helper.consumeAsync(purchase, null);
            reportOrder(order);
        }
    };

    /**
     * The player has paid whatever the server answers; an order the server has not confirmed stays
     * stored for the retry task.
     */
    private void reportOrder(final GooglePlayOrder order) {
        OrderManager.getInstance().reportGooglePlayOrder(order, "oasis", 1, new RequestCallback() {
            @Override
            public void success(Object statusCode, String reason, String payLoad) {
                switch (Integer.valueOf((String) statusCode)) {
                    case 1000000:
                    case 1000002:
                    case 1000006:
                        GooglePlayOrderDb.deleteOrder(order);
                        break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        helper.dispose();
        super.onDestroy();
    }
}
