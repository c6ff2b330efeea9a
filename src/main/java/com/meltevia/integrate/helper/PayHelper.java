/*
 * Runs a purchase in two stages: MelteviaSDK.makeOrder creates the order first, and only on success
 * is the OASIS payment listener installed, the role's server and identity set with setUserInfo,
 * and OASISPlatform.purchase started. Payment results come back through paymentCallback and become
 * SDKHelper success, cancel or fail reports. A tracked event is added for known products on
 * success. The latest created order is kept in mParam and read back by the success report.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.util.Log;

import com.lannorio.sdk.CurrencyCode;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.OasisCallback;
import com.meltevia.integrate.MelteviaSDK;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.callback.MakeOrderCallBack;
import com.meltevia.integrate.interfaces.PayInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay helper
 *
 */
public class PayHelper implements PayInterface {

    private static PayHelper instance;

    private static final int UNKNOWN_ERROR = 111101;

    /**
     * Params of the most recently created order; each new order overwrites it, so a success report
     * reads whichever order was created last.
     */
    private PayParams mParam;

    public PayParams getmParam() {
        return mParam;
    }

    public void setmParam(PayParams mParam) {
        this.mParam = mParam;
    }

    public static PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    @Override
    public void pay(final Activity context, final PayParams param) {
        // A null param is reported as a failure with type 0 and UNKNOWN_ERROR, and no order is
        // created.
        if (param == null) {
            SDKHelper.payFail(0, UNKNOWN_ERROR, "param is null");
            return;
        }

        MelteviaSDK.makeOrder(context, param, new MakeOrderCallBack() {

            @Override
            public void makeOrderSuccess(final PayParams payParams) {
                // Stored before purchase starts because the success branch reads the order from
                // mParam, not from payParams.
                setmParam(payParams);

                String serverType = null;
                // If gameExInfo is not valid JSON or has no serverType key, the exception is
                // caught and serverType stays null when passed to setUserInfo.
                try {
                    serverType = new JSONObject(payParams.getGameExInfo()).getString("serverType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The listener is installed before purchase is called so that it is already in
                // place when the platform reports the result.
                OASISPlatform.setOASISPlatformInterfaceImplForPayment(new OASISPlatformInterfaceForPayment() {
                    @Override
                    public void paymentCallback(String s, int i, String s1) {
                        // Result codes: -1 is success, 2 and 4 are cancel, and 0, 1 and 11 are
                        // failures reported with the code as both type and error code plus the
                        // platform message; any other code reports nothing.
                        switch (i) {

                            //支付成功
                            case -1:
                                SDKHelper.paySuccess(PayHelper.getInstance().getmParam());

                                //记录adjust事件
                                setAdjustData(context, payParams);

                                break;

                            //取消
                            case 2:
                            case 4:
                                SDKHelper.payCancel();
                                break;

                            //支付失败
                            case 0:
                            case 1:
                            case 11:
                                SDKHelper.payFail(i, i, s1);
                                break;
                        }
                    }

                    @Override
                    public void decideProductsVisibility(Map<String, Boolean> map, OasisCallback oasisCallback) {

                    }

                    @Override
                    public void getExtendValue(String s, String s1, String s2, String s3, OasisCallback oasisCallback) {
                        try {
                            // Answers the platform's request with this order's id; the four string
                            // arguments are not used.
                            oasisCallback.success(payParams.getOrderId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                OASISPlatform.setUserInfo(payParams.getRoleParams().getServerId(),
                    payParams.getRoleParams().getServerName(),
                    serverType,
                    payParams.getRoleParams().getRoleName(),
                    payParams.getRoleParams().getRoleId());

                // The amount comes from parseDouble, so money text that does not parse is sent as
                // -10000.
                OASISPlatform.purchase(context, payParams.getProductId(),
                    parseDouble(payParams.getMoney()), payParams.getCount(), getCurrency(context));

            }

            @Override
            public void makeOrderFail(int type, int errorCode, String errorMsg) {
                // Reported with the original param's pay way as the type; the type given to
                // makeOrderFail is not passed on.
                SDKHelper.payFail(param.getPayWay(), errorCode, errorMsg);
            }
        });
    }

    /**
     * 设置adjust支付事件
     * */
    private void setAdjustData(Activity activity, PayParams payParams) {

        // Maps each listed product id to one fixed event name; an unlisted id tracks nothing. A
        // switch on a null String throws NullPointerException, so the product id must be set.
        switch (payParams.getProductId()) {

            case "oas.mlomru.90.107656":
                OASISPlatform.trackEventByAdjust(activity, "Product1");
                break;

            case "oas.mlomru.450.107657":
                OASISPlatform.trackEventByAdjust(activity, "Product2");
                break;

            case "oas.mlomru.900.107658":
                OASISPlatform.trackEventByAdjust(activity, "Product3");
                break;

            case "oas.mlomru.1800.107659":
                OASISPlatform.trackEventByAdjust(activity, "Product4");
                break;

            case "oas.mlomru.4500.107660":
                OASISPlatform.trackEventByAdjust(activity, "Product5");
                break;

            case "oas.mlomru.9000.107661":
                OASISPlatform.trackEventByAdjust(activity, "Product6");
                break;

            //月卡
            case "mcard.mlomru.360.107863":
                OASISPlatform.trackEventByAdjust(activity, "MonthCard");
                break;

            //成长基金
            case "prop.mlomru.900.107672":
                OASISPlatform.trackEventByAdjust(activity, "GrowthFund");
                break;
        }

    }


    /**
     * 获取当前货币
     */
    private CurrencyCode getCurrency(Activity activity) {

        // Uses the stored oasgame_currency value if MelteviaSDK data has one, otherwise USD; the
        // string goes unchanged to CurrencyCode.valueOf, so it must match a name there exactly.
        String currencyCode = "USD";
        if (MelteviaSDK.getData(activity).contains("oasgame_currency")) {
            currencyCode = MelteviaSDK.getData(activity).getValue("oasgame_currency");
        }

        return CurrencyCode.valueOf(currencyCode);
    }

    /**
     * Works like parseDouble for whole numbers: "12" gives 12, and unparsable text gives -10000.
     */
    private int parseInteger(String result) {
        int integer = -10000;

        try {
            integer = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PocketSDK", e.getMessage());
        }

        Log.e("PocketSDK", "parseInteger=" + integer);
        return integer;
    }

    /**
     * Falls back to -10000 when parsing fails: "4.99" gives 4.99 and "abc" gives -10000. The
     * result is logged either way.
     */
    private double parseDouble(String result) {
        double d = -10000;

        try {
            d = Double.parseDouble(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PocketSDK", e.getMessage());
        }

        Log.e("PocketSDK", "parseDouble=" + d);
        return d;
    }

}
