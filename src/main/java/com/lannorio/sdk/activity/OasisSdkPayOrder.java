/*
 * Runs one in-app purchase from start to finish. onCreate checks the preconditions and asks the
 * game's platform interface for an extend value. That value is passed to OrderManager.createOrder,
 * and the returned order id is used to launch the billing activity that matches pay_way. After the
 * purchase succeeds, the order is polled with OrderManager.queryOrder. Every network and platform
 * callback posts a message to PayHandler, which switches on what (100 placed, 110 failure, 120
 * query, 121 delivered), so all UI work and every finish() happen on the handler's thread.
 */
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.report.AnalyticsReporter;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OasisSdkPayOrder extends OasisSdkBaseActivity {
    public static final String TAG = OasisSdkPayOrder.class.getName();
    /**
     * Created first in onCreate, because each failure path, including the early ones in onCreate,
     * posts through it.
     */
    PayHandler payHandler;
    /**
     * Read from the launching intent; orderId is filled in only after the order is placed, and
     * both queryOrderStatus and onActivityResult depend on that.
     */
    public PayInfoDetail payInfo = null;

    /**
     * Count of order status queries made so far; it is only ever incremented and stops at max, so
     * queries repeat at most four times per activity before the dialog appears.
     */
    int index=0;
    int max=4;

    /**
     * Holds the activity through a WeakReference so pending or delayed messages do not keep it
     * alive; if it has been collected, the message is dropped silently.
     */
    public static class PayHandler extends Handler {
        private WeakReference<OasisSdkPayOrder> mOuter;

        public PayHandler(OasisSdkPayOrder mOuter) {
            this.mOuter = new WeakReference<>(mOuter);
        }

        @Override
        public void handleMessage(Message msg) {
            OasisSdkPayOrder outer = mOuter.get();
            if (outer != null) {
                OasisSdkPayOrder theOasis = (OasisSdkPayOrder) outer;
                switch (msg.what) {

                    case 100://下单成功。
                        PlacedOrderInfo orderInfo = (PlacedOrderInfo)msg.obj;

                        try{
                            // A failure while building or sending these stats is caught and only
                            // logged, so it never stops the billing activity from launching.
                            Map<String, Object> mdataMap = new HashMap<>();
                            mdataMap.put("servertype", SdkConfig.userInfo.serverType);
                            mdataMap.put("product_id", outer.payInfo.price_product_id);
                            mdataMap.put("payment_channal", outer.payInfo.pay_way);
                            mdataMap.put("cost", outer.payInfo.amount);
                            mdataMap.put("currency", outer.payInfo.currency);
                            mdataMap.put("value", outer.payInfo.game_coins);
                            mdataMap.put("oas_order_id", orderInfo.oas_order_id);
                            mdataMap.put("third_party_orderid", "");
                            mdataMap.put("result_code", "");
                            mdataMap.put("!level",  SdkConfig.userInfo.level);
                            mdataMap.put("!vip_level",  SdkConfig.userInfo.vip_level);
                            mdataMap.put("!pay_amount",  orderInfo.statistics_amount);

                            AnalyticsReporter.trackEvent("sdk_order", mdataMap, null);
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e(TAG, outer.payInfo.pay_way + "sdk_order-> send mdata fail.");
                        }
                        // Saves the order id before launching, because onActivityResult polls only
                        // when payInfo.orderId is non-empty.
                        outer.payInfo.setOrderId(orderInfo.oas_order_id);
                        Intent intent = new Intent();
                        intent.putExtra("payInfo", outer.payInfo);
                        intent.putExtra("oasOrderInfo", orderInfo);

                        // googlePayWay and samsungPayWay also pass oasOrderid to their dedicated
                        // activities; every other pay_way goes to OasisSdkPayCommonActivity.
                        if (googlePayWay.equals(outer.payInfo.pay_way)) {// google单独处理
                            intent.putExtra("payInfo", outer.payInfo);
                            intent.putExtra("oasOrderid", outer.payInfo.orderId);
                            intent.setClass(theOasis,  GooglePlayBillingActivity.class);

                        } else if (samsungPayWay.equals(outer.payInfo.pay_way)) {// 三星单独处理
                            intent.putExtra("payInfo", outer.payInfo);
                            intent.putExtra("oasOrderid", outer.payInfo.orderId);
                            intent.setClass(theOasis,  SamsungBillingActivity.class);
                        } else {
                            intent.putExtra("payInfo", outer.payInfo);
                            intent.setClass(theOasis, OasisSdkPayCommonActivity.class);
                        }
                        // Request code 1000 is the one onActivityResult treats as the payment
                        // result; any other code is reported as a cancel.
                        theOasis.startActivityForResult(intent, 1000);
                        break;

                    case 110://下单失败.
                        // Skipped when the page is already closed, so no toast or result is
                        // reported twice.
                        if (!mOuter.get().isPageClose()) {
                            String errorCode = (String) msg.obj;
                            // Codes outside the groups below stay 1004. For example, "1100006"
                            // maps to "1100001" and shows resource
                            // oasisgames_sdk_pay_place_order_error_1100001, while a local code
                            // such as "1002" falls through to the generic pay_btn_error1 toast.
                            String errorIndex = "1004";

                            if ("100000".equals(errorCode) || "100001".equals(errorCode)
                                    || "100002".equals(errorCode) || "100003".equals(errorCode)) {
                                errorIndex = "100000";

                            } else if ("1100001".equals(errorCode) || "1100006".equals(errorCode)
                                    || "1100007".equals(errorCode)) {
                                errorIndex = "1100001";

                            } else if ("1100003".equals(errorCode) || "1100005".equals(errorCode)
                                    || "1100008".equals(errorCode)) {
                                errorIndex = "1100003";

                            } else if ("1100004".equals(errorCode)) {
                                errorIndex = "1100004";
                            } else if ("4000013".equals(errorCode)) {
                                errorIndex = "4000013";
                            }

                            if("1004".equals(errorIndex)){
                                BaseUtils.showToast(theOasis, theOasis.getResources().getString(R.string.oasisgames_sdk_pay_btn_error1));
                            }else{
                                BaseUtils.showStringResToast(theOasis, "oasisgames_sdk_pay_place_order_error_"+errorIndex);
                            }

                            // Reports the failure with null payInfo, and the raw code is appended
                            // to the message.
                            BaseUtils.notifyPaymentResult(null, 0, " ErrorCode:" + msg.obj);
                            theOasis.finish();
                        }
                        break;

                    case 120://需查询订单状态
                        // arg1 carries the billing activity's result code and obj its message
                        // text; both are passed unchanged through every retry.
                        mOuter.get().queryOrderStatus(msg.arg1, (String)msg.obj);

                        break;

                    case 121://补发成功
                        // Sent only after queryOrder reports success; the result code saved from
                        // the billing activity is forwarded to notifyPaymentResult.
                        BaseUtils.showToast(mOuter.get(), mOuter.get().getResources().getString(R.string.oasisgames_sdk_pay_error_success));
                        BaseUtils.notifyPaymentResult(mOuter.get().payInfo, msg.arg1, "支付成功，且游戏币发送成功");
                        mOuter.get().finish();
                        break;
                }
            }
        }
    }

    /**
     * Compared against payInfo.pay_way: onCreate ignores case, but PayHandler does not.
     */
    public static String googlePayWay = "mob_google";
    public static String samsungPayWay = "mob_samsung";
    /**
     * Local failure codes passed to sendFailure; none of them matches a group in the 110 mapping,
     * so each gets the generic toast.
     */
    private final String errorNoLogin = "1001";
    private final String errorNoPayInfo = "1002";
    private final String errorExtendFail = "1003";
    private final String errorOrderFail = "1004";
    private final String errorSamsungMissing = "1005";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHandler = new PayHandler(OasisSdkPayOrder.this);
        setWaitScreen(true);
        // getExtras() is dereferenced directly, so the activity must be started with extras; a
        // missing payInfo key gives null, which is reported as 1002.
        payInfo = (PayInfoDetail) getIntent().getExtras().get("payInfo");
        BaseUtils.logDebug(TAG, "按照需求实现OASISPlatformInterface或OASISPlatformInterfaceForPayment的getExtendValue方法（注意：必须调用第二个参数重callback的方法，否则一直等待。详情参考开发文档和Demo示例），如果已经实现请忽略。");
        if (SdkConfig.platformInterface == null && SdkConfig.platformInterfaceForPayment == null) {// 未初始化平台接口
            sendFailure(errorNoLogin);
            return;
        }
        if (payInfo == null) {
            sendFailure(errorNoPayInfo);
            return;
        }
        // This channel also needs PlatformBridge to report it available and the store package to
        // be installed; otherwise it fails with 1005 before any order is placed.
        if (samsungPayWay.equalsIgnoreCase(payInfo.pay_way)) {// 三星判断时候安装客户端
            if ( !PlatformBridge.isSamsungAvailable() || !BaseUtils.isPackageInstalled(OasisSdkPayOrder.this, "com.sec.android.app.samsungapps")) {
                sendFailure(errorSamsungMissing);
                return;
            }
        }

        requestExtendValue();
    }

    /**
     * Trims the last segment from a product id that has exactly four parts, split on "_" or, if
     * there is no "_", on ".". For example, "a_b_c_d" splits into 4, lastIndexOf gives 5, and the
     * result is "a_b_c". "a_b" has 2 parts and is kept whole.
     */
    private void requestExtendValue() {
        String priceId = payInfo.price_product_id;
        if (!TextUtils.isEmpty(priceId)) {
            int dealIndex = 0;
            if (priceId.contains("_")) {
                String[] temp = priceId.split("_");
                if (temp.length == 4) {
                    dealIndex = priceId.lastIndexOf("_");
                }
            } else if (priceId.contains(".")) {
                String[] temp = priceId.split("\\.");
                if (temp.length == 4) {
                    dealIndex = priceId.lastIndexOf(".");
                }
            }
            if (dealIndex > 0) {
                priceId = priceId.substring(0, dealIndex);
            }
        }

        // Only one interface is asked, and platformInterfaceForPayment wins when both are set, as
        // for the payment result. The game must call back through ExtendCallback, or the wait
        // screen stays up.
        if (SdkConfig.platformInterfaceForPayment != null) {
            SdkConfig.platformInterfaceForPayment.getExtendValue(payInfo.pay_way, payInfo.id, priceId, payInfo.package_type, new ExtendCallback());
            PlatformBridge.extendValueCallback(payInfo.pay_way, payInfo.id, priceId, payInfo.package_type);
        } else if (SdkConfig.platformInterface != null) {
            SdkConfig.platformInterface.getExtendValue(payInfo.pay_way, payInfo.id, priceId, payInfo.package_type, new ExtendCallback());
            PlatformBridge.extendValueCallback(payInfo.pay_way, payInfo.id, priceId, payInfo.package_type);
        }
    }

    /**
     * The game's answer to getExtendValue: success continues to placeOrder, and error ends the
     * purchase with 1003.
     */
    private class ExtendCallback implements OasisCallback {
        @Override
        public void success(Object extend) {
            // The value must be a String or null; any other type throws a ClassCastException here.
            String extendValue = (String)extend;
            placeOrder(extendValue);
        }

        @Override
        public void error(String err) {
            BaseUtils.logError(TAG, "获取ext失败，请游戏方研发检查接口getExtValue.\n返回结果：" + err);
            sendFailure(errorExtendFail);
        }
    }

    // 下单请求
    private void placeOrder(String extendValue) {
        // Null or empty extend values are both sent as "".
        if (TextUtils.isEmpty(extendValue)) {
            extendValue = "";
        }
        // Anonymous RequestCallback whose overrides all finish in either message 100 or a
        // sendFailure.
        RequestCallback resultCallBack = new RequestCallback() {
            @Override
            public void success(Object t, String code, String msg) {
                // A response with no object or an empty oas_order_id counts as failure, because
                // later steps need that id.
                if(t == null || TextUtils.isEmpty(((PlacedOrderInfo)t).oas_order_id)){
                    BaseUtils.logError(TAG, "下单失败.服务端返回结果异常");
                    sendFailure(errorOrderFail);

                }else{
                    Message msg2 = new Message();
                    msg2.what = 100;
                    msg2.obj = t;
                    // Hands the order to the handler instead of launching from this callback.
                    payHandler.sendMessage(msg2);
                }
            }
            @Override
            public void exception(Exception e) {
                BaseUtils.logError(TAG, "下单失败.可能因为网络原因");
                sendFailure(errorOrderFail);
            }
            @Override
            public void fail(String result, String msg) {
                BaseUtils.logError(TAG, result + "下单失败." + msg);
                // Server codes are kept so the 110 mapping can choose a specific toast; an empty
                // code becomes 1004.
                if (TextUtils.isEmpty(result)) {
                    result = errorOrderFail;
                }
                sendFailure(result);
            }
        };
        OrderManager.getInstance().createOrder(payInfo.id, extendValue, resultCallBack);
    }

    /**
     * 错误的发送
     */
    private void sendFailure(String errCode) {
        // Posts rather than finishing directly, so failures from any callback thread are handled
        // on the handler's thread.
        Message msg = new Message();
        msg.what = 110;
        msg.obj = errCode;
        payHandler.sendMessage(msg);
    }

    // 主动查询订单状态
    private void queryOrderStatus(final int resultCode, final String reason) {
        // Counts the attempt before querying, so the first query runs with index 1 and
        // handleQueryFailure sees the updated count.
        if(index < max){
            index++;
        }
        // Success of any kind ends polling through message 121; exception and fail both go to
        // handleQueryFailure.
        OrderManager.getInstance().queryOrder(payInfo.orderId, new RequestCallback() {
            @Override
            public void success(Object t, String code, String msg) {
                Message msg11 = new Message();
                msg11.what = 121;
                msg11.arg1 = resultCode;
                msg11.obj = reason;
                payHandler.sendMessage(msg11);
            }

            @Override
            public void exception(Exception e) {
                handleQueryFailure(resultCode, reason);
            }

            @Override
            public void fail(String result, String error) {
                handleQueryFailure(resultCode, reason);
            }
        });
    }

    private void handleQueryFailure(final int resultCode,final String reason) {
        // Retries after index×3000 ms. The first query from onActivityResult makes index 1, so
        // failures wait 3s, 6s and 9s; the fourth failure sees index 4 and falls to the else
        // branch.
        if(index < max){
            Message msg = new Message();
            msg.what = 120;
            msg.arg1 = resultCode;
            msg.obj = reason;
            //循环调取补发直到多次，延迟时间：3s 6s 9s
            payHandler.sendMessageDelayed(msg, index * 3000);

        }else{
            // 未读取到补发状态。告知客户已经支付成功，服务器状态未知
            if(isPageClose()){
                // With the page already closed there is nothing to ask the player, so the purchase
                // is reported as paid with unknown delivery.
                BaseUtils.notifyPaymentResult(payInfo, resultCode,
                        "支付成功，游戏币发送状态未知，玩家不再尝试获取发钻状态");
                OasisSdkPayOrder.this.finish();

            }else{
                setWaitScreen(false);
                final AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(OasisSdkPayOrder.this).create();
                // The custom layout is applied after show(), and the findViewById lookups below
                // depend on it being in place.
                alertDialog.show();
                alertDialog.setContentView(R.layout.oasisgames_sdk_common_dialog_notitle);
                // The dialog cannot be dismissed by back or an outside touch, so only the retry
                // and close buttons leave it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                TextView mButtonRight = (TextView) alertDialog
                        .findViewById(R.id.oasisgames_sdk_common_dialog_notitle_sure);

                mButtonRight.setText(getResources().getString(R.string.oasisgames_sdk_pay_google_notice_alert_retry));
                mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A retry after max queries leaves index at 4, so another failure brings
                        // the dialog back at once with no delay.
                        alertDialog.dismiss();
                        setWaitScreen(true);
                        // 用户点击重试
                        queryOrderStatus(resultCode, reason);//重新查询订单状态
                    }
                });

                TextView mButtonLeft = (TextView) alertDialog
                        .findViewById(R.id.oasisgames_sdk_common_dialog_notitle_cancle);

                mButtonLeft.setText(getResources().getString(R.string.oasisgames_sdk_pay_google_notice_alert_close));
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // Closing reports the saved result code with the message that delivery
                        // status is unknown.
                        BaseUtils.notifyPaymentResult(payInfo, resultCode,
                                "支付成功，游戏币发送状态未知，玩家不再尝试获取发钻状态");
                        OasisSdkPayOrder.this.finish();
                    }
                });
                TextView mTvContent = (TextView) alertDialog
                        .findViewById(R.id.oasisgames_sdk_common_dialog_notitle_content);
                mTvContent.setText(getResources().getString(R.string.oasisgames_sdk_pay_google_notice_alert_content));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            String tip = "用户取消操作";
            // Uses the returned "message" text when present and non-empty; otherwise the default
            // cancel text is kept.
            if (data != null && data.hasExtra("message")) {
                tip = data.getStringExtra("message");
                if (TextUtils.isEmpty(tip)) {
                    tip = "用户取消操作";
                }
            }
            // Only RESULT_OK with a placed order starts polling; every other outcome is reported
            // as is and the activity ends.
            if (!TextUtils.isEmpty(payInfo.orderId) && Activity.RESULT_OK == resultCode) {
                // 支付成功，查询补发
                Message msg11 = new Message();
                msg11.what = 120;
                msg11.arg1 = resultCode;
                msg11.obj = tip;
                payHandler.sendMessage(msg11);

            } else {
                BaseUtils.notifyPaymentResult(payInfo, resultCode, tip);
                OasisSdkPayOrder.this.finish();
            }

        } else {
            // Unknown request codes are reported as a cancel, with code 4, the same code the back
            // key sends.
            BaseUtils.notifyPaymentResult(payInfo, 4, "用户取消支付操作");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports a cancel with null payInfo, then lets the default handling close the
            // activity.
            BaseUtils.notifyPaymentResult(null, 4, "用户取消支付操作");
        }
        return super.onKeyDown(keyCode, event);
    }
}
