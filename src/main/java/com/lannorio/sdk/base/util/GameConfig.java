/*
 * Game and device profile. The game's settings come from res/values/trackinfo.xml (load), the
 * device values from BaseUtils while the SDK starts.
 */
package com.lannorio.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lannorio.sdk.OASISPlatformConstant;

import java.util.Locale;

/**
 * Single shared profile. Every String field starts as "", so reads before load or collection
 * return "", not null.
 */
public class GameConfig {

    private static GameConfig instance;

    public String serverUrl = "";
    public String gameCode = "";
    public String storeChannel = "";
    public String defaultCountry = "";
    public String googlePublicKey = "";
    public String gameVersion = "";
    public String uniqueId = "";
    public String adid = "";

    public String packageName = "";
    public String versionName = "";
    public String versionCode = "";
    public String signature = "";
    public int pid;

    public String language = "";
    public String area = "";
    public String countryCode = "";

    public String deviceOs = "";
    public String osVersion = "";
    public String deviceId = "";
    public String androidId = "";
    public String manufacturer = "";
    public String deviceModel = "";
    public String brand = "";
    public String carrier = "";
    public String networkType = "";
    public String networkSubtype = "";

    /**
     * Numeric fields stay 0 until they are set.
     */
    public float totalRam;
    public float usedRam;
    public float availableStorage;
    public String cpuChipset = "";
    public String gpuType = "";

    public String screenSize = "";
    public String screenDensity = "";
    public String screenWidth = "";
    public String screenHeight = "";
    public int densityDpi;

    /**
     * Synchronized lazy creation, so all callers share one profile.
     */
    public static synchronized GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * Reads the game's settings from trackinfo.xml and the app's own version.
     */
    public void load(Context context) {
        // Each value comes from a string resource. A resource that is missing leaves the field as
        // "".
        serverUrl = getString(context, "oasis_sdk_server_url");
        gameCode = getString(context, "oasis_sdk_game_code");
        storeChannel = getString(context, "oasis_sdk_store_channel");
        defaultCountry = getString(context, "oasis_sdk_default_country");
        googlePublicKey = getString(context, "oasis_sdk_google_public_key");
        // The run mode and environment are not kept in this object; they go to SdkConfig and
        // BaseUtils.
        SdkConfig.runMode = getString(context, "oasis_sdk_run_mode");
        BaseUtils.setEnvironment(getString(context, "oasis_sdk_environment"));
        try {
            // gameVersion is the app's versionName. On an error it keeps its previous value, "" at
            // first.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            gameVersion = packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getString(Context context, String name) {
        // getIdentifier returns 0 when no such string resource exists, which is turned into "".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The SDK's code for a language, e.g. "tw" for TW; "" for none.
     */
    public String getLanguageCode(OASISPlatformConstant.Language lang) {
        if (lang == null) {
            return "";
        }
        // Locale.US keeps the result independent of the device language. Under a Turkish locale,
        // "I" would otherwise lower-case to a dotless i.
        return lang.name().toLowerCase(Locale.US);
    }

    /**
     * The GPU name the renderer saved on an earlier run, "" when none.
     */
    public String getSavedGpuType() {
        // The stored value is cast to String, with "" as the default when nothing was stored.
        return (String) BaseUtils.getStoredValue("gpu_type", "");
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
