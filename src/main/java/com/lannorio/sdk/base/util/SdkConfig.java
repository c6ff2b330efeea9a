/*
 * Session and SDK state shared through static fields: the logged-in user, the game's callback
 * interfaces, server switches, stored preferences and a few flags read by BaseUtils and
 * PlatformBridge.
 */
package com.lannorio.sdk.base.util;

import android.content.SharedPreferences;

import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.SdkSettings;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.view.OGMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkConfig {

    public static OGMenu menu;

    /** The logged-in user, with the role the game set through setUserInfo. */
    public static UserInfo userInfo;

    public static OASISPlatformInterface platformInterface;
    public static OASISPlatformInterfaceForPayment platformInterfaceForPayment;

    /** Server switches (og_onoff_control, picture_upload_control), filled by the config sync. */
    public static SdkSettings sdkSettings;
    public static SdkSettings shareConfig;

    /** Pay channels of the game, filled by the pay channel sync. */
    public static List<PayInfoDetail> payChannels = new ArrayList<PayInfoDetail>();
    public static List<String> resourceList = new ArrayList<String>();

    public static boolean networkAvailable = false;
    public static String networkDetail = "";
    public static AtomicBoolean sandboxEnabled = new AtomicBoolean(false);
    public static int screenOrientation;

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public static String runMode = "online";
    public static String environment = "";
    public static boolean databaseOpen = false;
    public static boolean logToFile = false;

    public static long startTime = System.currentTimeMillis();
    public static long lastStepTime = startTime;

    public static String customerServiceExtend = "";
    public static Map<String, Object> sceneParams = new HashMap<String, Object>();

    /**
     * Drops the login state; the menu belongs to that session and goes with it.
     */
    public static void clear() {
        userInfo = null;
        menu = null;
    }
}
