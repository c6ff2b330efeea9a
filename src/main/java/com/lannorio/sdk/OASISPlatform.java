/*
 * The SDK's entry point for the game. Every call is static and hands over to BaseUtils,
 * PlatformBridge, OrderManager or one of the SDK screens; results come back through the
 * OASISPlatformInterface the game registers.
 */
package com.lannorio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.activity.OasisSdkPayOrder;
import com.lannorio.sdk.activity.OasisSdkPersonalCenterActivity;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OASISPlatform {

    private static final String TAG = "OASISPlatform";

    /**
     * Must run first, with an Activity: it loads the game's settings, profiles the device, syncs
     * config and pay channels with the SDK server and starts the report timers.
     */
    public static void init(Activity activity, boolean isOpenSandbox, OASISPlatformConstant.Language language) {
        BaseUtils.init(activity, isOpenSandbox, language);
    }

    public static void openLoginStyleForVK(Activity activity, boolean isShow) {
        PlatformBridge.setPlatformVisible("vk", isShow);
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface platformInterface) {
        SdkConfig.platformInterface = platformInterface;
    }

    public static void setOASISPlatformInterfaceImplForPayment(OASISPlatformInterfaceForPayment platformInterface) {
        SdkConfig.platformInterfaceForPayment = platformInterface;
    }

    /**
     * Logs the device's guest account in at the SDK server. The user becomes the current one and
     * reaches the game through reloadGame; a refusal only shows its error.
     */
    public static void login(final Activity activity, int loginType) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginType", loginType + "");
        PlatformBridge.recordApiCall("OASISPlatform.login", map, "API调用成功");
        OrderManager.getInstance().guestLogin(new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                UserInfo userInfo = (UserInfo) data;
                SdkConfig.userInfo = userInfo;
                BaseUtils.saveValue("currentuserinfos", toJson(userInfo));
                if (SdkConfig.platformInterface != null) {
                    SdkConfig.platformInterface.reloadGame(userInfo);
                    PlatformBridge.reloadGameCallback();
                }
            }

            @Override
            public void fail(String code, String msg) {
                BaseUtils.logError(TAG, "登录失败，错误码：" + code + "；" + msg);
                BaseUtils.showErrorCodeToast(activity, code);
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.logError(TAG, "登录异常：" + e.getMessage());
                BaseUtils.showStringResToast(activity, "oasisgames_sdk_login_notice_autologin_exception");
            }
        });
    }

    private static String toJson(UserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userInfo.uid);
            json.put("token", userInfo.token);
            json.put("platform", userInfo.platform);
            json.put("username", userInfo.username);
            json.put("loginuid", userInfo.loginuid);
            json.put("last_change_pwd_time", userInfo.last_change_pwd_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Shares on one channel ("facebook", "vk" or "twitter"); a picture share when imgPath is given.
     */
    public static void share(Activity activity, String title, String imgPath, String link, String channel) {
        PlatformBridge.showShareMenu(activity, TextUtils.isEmpty(channel) ? null : new String[]{channel},
                title, imgPath, link, TextUtils.isEmpty(imgPath) ? 0 : 1);
    }

    /**
     * Buys productId (the store product id) on the store's pay way: Samsung for the Samsung store
     * channel, Google otherwise. A product the synced pay channels do not list fails at once.
     */
    public static void purchase(Activity activity, String productId, double amount, int count, CurrencyCode currency) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("amount", amount + "");
        map.put("count", count + "");
        map.put("currency", currency == null ? "" : currency.name());
        PlatformBridge.recordApiCall("OASISPlatform.purchase", map, "API调用成功");

        String payWay = "Samsung".equalsIgnoreCase(GameConfig.getInstance().storeChannel)
                ? OasisSdkPayOrder.samsungPayWay : OasisSdkPayOrder.googlePayWay;
        PayInfoDetail payInfo = null;
        for (PayInfoDetail detail : SdkConfig.payChannels) {
            if (payWay.equals(detail.pay_way) && TextUtils.equals(productId, detail.price_product_id)) {
                payInfo = detail;
                break;
            }
        }
        if (payInfo == null) {
            BaseUtils.logError(TAG, "支付渠道" + payWay + "下没有商品" + productId + "，请检查后台商品配置");
            BaseUtils.notifyPaymentResult(null, 0, "no product " + productId + " on " + payWay);
            return;
        }
        Intent intent = new Intent(activity, OasisSdkPayOrder.class);
        intent.putExtra("payInfo", payInfo);
        activity.startActivity(intent);
    }

    /**
     * Sets the role the player is on. Level and VIP level stay as they are.
     */
    public static void setUserInfo(String serverId, String serverName, String serverType, String roleName, String roleId) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.serverId = serverId;
        roleInfo.serverName = serverName;
        roleInfo.serverType = serverType;
        roleInfo.roleName = roleName;
        roleInfo.roleId = roleId;
        if (SdkConfig.userInfo != null) {
            roleInfo.level = SdkConfig.userInfo.level;
            roleInfo.vipLevel = SdkConfig.userInfo.vip_level;
        }
        PlatformBridge.setRoleInfo(roleInfo);
    }

    public static void setGameArea(Map<String, String> params) {
        PlatformBridge.applyArea(params);
    }

    public static void trackEventByAdjust(Activity activity, String eventName) {
        BaseUtils.trackEvent(eventName, null, null, 1);
    }

    public static void trackOnStart(Activity activity) {
        BaseUtils.trackOnStart(activity);
    }

    public static void trackOnRestart(Activity activity) {
        BaseUtils.trackOnRestart(activity);
    }

    public static void trackOnResume(Activity activity) {
        BaseUtils.trackOnResume(activity);
    }

    public static void trackOnPause(Activity activity) {
        BaseUtils.trackOnPause(activity);
    }

    public static void trackOnStop(Activity activity) {
        BaseUtils.trackOnStop(activity);
    }

    public static void destroy(Activity activity) {
        BaseUtils.trackOnDestroy(activity);
    }

    public static void contactCustomerService(Activity activity) {
        openServicePage(activity, "OASISPlatform.contactCustomerService", "oasis_sdk_customer_service_url");
    }

    public static void showFeedback(Activity activity) {
        openServicePage(activity, "OASISPlatform.showFeedback", "oasis_sdk_feedback_url");
    }

    /**
     * Opens the page configured under urlSetting (trackinfo) with the user, the role and the
     * customer service extend value as query parameters.
     */
    private static void openServicePage(Activity activity, String apiName, String urlSetting) {
        PlatformBridge.recordApiCall(apiName, null, "API调用成功");
        int id = BaseUtils.getResourceIdentifier("string", urlSetting);
        if (id == 0) {
            BaseUtils.logError(TAG, "请在trackinfo.xml中配置" + urlSetting);
            return;
        }
        UserInfo user = SdkConfig.userInfo == null ? new UserInfo() : SdkConfig.userInfo;
        Uri uri = Uri.parse(activity.getString(id)).buildUpon()
                .appendQueryParameter("uid", user.uid == null ? "" : user.uid)
                .appendQueryParameter("server_id", user.serverID == null ? "" : user.serverID)
                .appendQueryParameter("role_id", user.roleID == null ? "" : user.roleID)
                .appendQueryParameter("extend", SdkConfig.customerServiceExtend == null ? "" : SdkConfig.customerServiceExtend)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void showPersonalCenter(Activity activity) {
        PlatformBridge.recordApiCall("OASISPlatform.showPersonalCenter", null, "API调用成功");
        activity.startActivity(new Intent(activity, OasisSdkPersonalCenterActivity.class));
    }
}
