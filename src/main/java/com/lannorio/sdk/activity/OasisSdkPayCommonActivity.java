package com.lannorio.sdk.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.GameConfig;

/**
 * Pay ways other than the stores: shows the order's checkout page of the SDK server, where the
 * player pays. Each loaded page and the back key ask the server whether the order is paid; paid
 * ends with RESULT_OK, while back on an unpaid order ends as a cancel (4).
 */
public class OasisSdkPayCommonActivity extends OasisSdkBaseActivity {

    private String oasOrderId;
    private boolean querying;
    private boolean closeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oasOrderId = ((PlacedOrderInfo) getIntent().getSerializableExtra("oasOrderInfo")).oas_order_id;
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                checkPaid();
            }
        });
        webView.loadUrl(GameConfig.getInstance().serverUrl + "/checkout?order=" + oasOrderId);
    }

    @Override
    public void onBackPressed() {
        closeRequested = true;
        setWaitScreen(true);
        checkPaid();
    }

    private void checkPaid() {
        if (querying) {
            return;
        }
        querying = true;
        OrderManager.getInstance().queryOrder(oasOrderId, new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                finishWithResult(RESULT_OK, "");
            }

            @Override
            public void fail(String code, String msg) {
                notPaid();
            }

            @Override
            public void exception(Exception e) {
                notPaid();
            }
        });
    }

    private void notPaid() {
        querying = false;
        if (closeRequested) {
            finishWithResult(4, "用户取消支付操作");
        }
    }
}
