/*
 * Callbacks through which the SDK reaches the game. In OASISPlatform.login, reloadGame is called
 * after a successful guest login. OASISPlatformInterfaceForPayment takes priority for payment
 * results and extend values.
 */
package com.lannorio.sdk;

import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;

/**
 * What the game implements to hear from the SDK; set with OASISPlatform.setOASISPlatformInterfaceImpl.
 */
public interface OASISPlatformInterface {

    void quitApplication(int loginType, String extInfo);

    void fbShareCallback(int errorCode, int shareId, String msg);

    void fbRequestCallback(int errorCode, int id, String msg);

    void connectCallback(String platform, int userId, String immStr, UserInfo userInfo, String desc);

    /**
     * Called only when a listener is set; login stores the user in SdkConfig.userInfo and saves it
     * before this call.
     */
    void reloadGame(UserInfo userInfo);

    void shareCallback(String msg, int shareId, String title, String pic);

    void paymentCallback(String payWay, int resultCode, String productInfo);

    void deviceTokenCallback(String refreshedToken);

    void fbFriendsListCallback(int errorCode, int requestType, FBPageInfo fbPageInfo);

    void vkFriendsListCallback(int errorCode, String requestType, String data, String msg);

    void getExtendValue(String payWay, String id, String priceProductId, String packageType, OasisCallback callback);
}
