/*
 * Static helpers that sit between the game-facing API and the SDK's shared state. They read and
 * write the GameConfig and SdkConfig singletons and a few stored key/value flags. They probe at
 * runtime whether optional third-party SDKs are on the classpath, and start the VK, Twitter and
 * Facebook share or request activities. Most entry points first log themselves through
 * recordApiCall or recordApiCallWithFlag, which all end in logApiCall. That call writes to logcat
 * and, in sandbox mode and only for visible calls, also reports to SdkService. Callback notifiers
 * pass visible=false, so they are logged locally but never reported.
 */
package com.lannorio.sdk.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.lannorio.sdk.ChannelInfo;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.RoleInfo;
import com.lannorio.sdk.activity.OasisSdkShareActivity;
import com.lannorio.sdk.activity.OasisSdkShareByTwitterActivity;
import com.lannorio.sdk.activity.OasisSdkShareByVKActivity;
import com.lannorio.sdk.activity.OasisSdkVKRequestActivity;
import com.lannorio.sdk.activity.R;
import com.lannorio.sdk.base.entity.CountryUtils;
import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.notchfit.NotchHelper;
import com.lannorio.sdk.base.notchfit.args.NotchProperty;
import com.lannorio.sdk.base.report.AnalyticsReporter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static and works on the GameConfig/SdkConfig singletons
 * or on values persisted through BaseUtils.
 */
public class PlatformBridge {

    /**
     * Copies the "area" entry into GameConfig.area only when it is present and non-empty, so an
     * empty value leaves any earlier area in place; a null map is a no-op.
     */
    public static void applyArea(Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (params.containsKey("area")) {
            String areaStr = params.get("area");
            if (!TextUtils.isEmpty(areaStr)) {
                GameConfig.getInstance().area = areaStr;
            }
        }
    }

    /**
     * Delegates straight to SdkService; the result reaches the caller only through the callback,
     * so nothing is returned here.
     */
    public static void validateToken(final String uid, final String partnerUserId, final OasisCallback callback) {
        com.lannorio.sdk.base.service.SdkService.getInstance().validateToken(uid, partnerUserId, callback);
    }

    /**
     * Reports one funnel step with two timings in milliseconds: since SdkConfig.startTime and
     * since the previous step. For example, with startTime 1000, lastStepTime 1500 and now 2300,
     * from_origin is "1300" and from_prev is "800". The "sdk_step_key" flag makes the funnel
     * report once per install.
     */
    public static void reportStep(String action) {
        // A stored value of 1 means step 3 was already sent, so every later call returns before
        // tracking anything.
        int step = (Integer) BaseUtils.getStoredValue("sdk_step_key", 0);
        if (step == 1) {
            return;
        }
        long curTime = System.currentTimeMillis();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("from_origin", "" + (curTime - SdkConfig.startTime));
        // Step 1 has no predecessor, so its gap is fixed at "0" rather than measured against a
        // stale lastStepTime.
        if ("sdk_track_step1".equalsIgnoreCase(action)) {
            fields.put("from_prev", "0");
        } else {
            fields.put("from_prev", "" + (curTime - SdkConfig.lastStepTime));
        }
        BaseUtils.trackEvent(action, fields, null, 16);
        // Updated after tracking, so the next step's from_prev is measured from this step.
        SdkConfig.lastStepTime = curTime;
        // Reaching step 3 closes the funnel by persisting 1, which the guard at the top checks on
        // later calls.
        if ("sdk_track_step3".equalsIgnoreCase(action)) {
            BaseUtils.saveValue("sdk_step_key", 1);
        }
    }


    /**
     * Runs the system ping on a background thread and turns its summary into a "sdk_ping" stats
     * event. Nothing is returned, and any failure, including a parse error, is caught and only
     * printed.
     */
    public static void pingHost(final String host, final int count) {
        final String command = "ping -c " + count + " " + host;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                Map<String, Object> fields = new HashMap<String, Object>();
                try {
                    // count and host are joined into one command string; exec splits it on
                    // whitespace, so host must be a single token.
                    process = Runtime.getRuntime().exec(command);
                    // Waits for ping to exit before reading its output; only exit status 0 leads
                    // to parsing and reporting.
                    int status = process.waitFor();
                    InputStream input = process.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuffer result = new StringBuffer();
                    String line = null;
                    // Lines are appended without separators, so the parsing below searches one
                    // long string with lastIndexOf.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    if (status == 0) {
                        String resultStr = result.toString();

                        // Loss is cut from just after "received," (9 characters) to two characters
                        // before the last "packet". In "4 received, 0% packet loss" that skips the
                        // space and '%', giving " 0", which is trimmed to "0".
                        int receivedIndex = resultStr.lastIndexOf("received,");
                        int lossEnd = resultStr.lastIndexOf("packet") - 2;
                        fields.put("net_type", GameConfig.getInstance().networkType.toLowerCase());
                        fields.put("net_subtype", GameConfig.getInstance().networkSubtype);
                        if (receivedIndex != -1 && lossEnd != -1) {
                            fields.put("loss", resultStr.substring(receivedIndex + 9, lossEnd).trim());
                        }
                        // min/avg/max round trip times, e.g. "= 1.0/2.0/3.0/0.5 ms"
                        String[] timeValues = resultStr.substring(resultStr.lastIndexOf("=") + 1,
                                resultStr.lastIndexOf("ms")).trim().split("/");
                        // The rtt values come in min/avg/max order, so index 1 is stored as avg
                        // and index 2 as max.
                        if (timeValues != null && timeValues.length > 2) {
                            fields.put("min", timeValues[0]);
                            fields.put("max", timeValues[2]);
                            fields.put("avg", timeValues[1]);
                        }
                        fields.put("time", "" + count);
                        fields.put("target", host);
                        // The event is only sent when all eight fields are present: net_type,
                        // net_subtype, loss, min, max, avg, time and target. A missing loss or rtt
                        // section suppresses the report.
                        if (fields.size() == 8) {
                            AnalyticsReporter.trackEvent("sdk_ping", fields, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }).start();
    }

    /**
     * Chooses the first non-empty source: the configured countryCode, then defaultCountry, then
     * "US". It returns whatever CountryUtils.getCode gives for that value.
     */
    public static String getCountryCode() {
        String countryCode = "";
        if (!TextUtils.isEmpty(GameConfig.getInstance().countryCode)) {
            countryCode = CountryUtils.getCode(GameConfig.getInstance().countryCode);
        } else if (!TextUtils.isEmpty(GameConfig.getInstance().defaultCountry)) {
            countryCode = CountryUtils.getCode(GameConfig.getInstance().defaultCountry);
        } else {
            countryCode = CountryUtils.getCode("US");
        }
        return countryCode;
    }

    /**
     * Null or empty input yields "". Once the value starts with '+', replace drops every '+' in
     * it, so "+86" becomes "86"; input without a leading '+' is returned unchanged.
     */
    public static String removePlusPrefix(String accCode) {
        if (TextUtils.isEmpty(accCode)) {
            accCode = "";
        } else {
            if (accCode.startsWith("+")) {
                accCode = accCode.replace("+", "");
            }
        }
        return accCode;
    }

    /**
     * Reads the "isShowLine" flag written by setPlatformVisible and defaults to false when it was
     * never saved.
     */
    public static boolean isLineShown(Activity activity) {
        return (boolean) BaseUtils.getStoredValue("isShowLine", false);

    }

    /**
     * Same as isLineShown, but for the "isShowVK" flag.
     */
    public static boolean isVkShown(Activity activity) {
        return (boolean) BaseUtils.getStoredValue("isShowVK", false);

    }

    /**
     * Detects an optional SDK by loading one of its classes by name. Class.forName either returns
     * a class or throws, so the result is true exactly when no ClassNotFoundException occurs. The
     * same pattern is repeated for Line, Samsung and VK below.
     */
    public static boolean isKtPlayAvailable() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.ktplay.open.KTPlay");
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            BaseUtils.logError("SDKUtils", "未接入KTPlay");
        }
        return result;
    }

    /**
     * The Line probe also prints the stack trace and logs possible setup causes, including a
     * missing line_app_channelId in trackinfo.xml.
     */
    public static boolean isLineAvailable() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            BaseUtils.logError("SDKUtils",
                    "可能原因：1、没有关联 line-sdk-*.aar\n2、trackinfo.xml中没有配置line_app_channelId参数\n" + e.toString());
        }
        return result;
    }

    public static boolean isSamsungAvailable() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.samsung.android.sdk.iap.lib.helper.IapHelper");
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            BaseUtils.logError("SDKUtils", "未接入Samsung");
        }
        return result;
    }

    /**
     * The other VK helpers below consult this before touching VkSdkWrapper or the VK activities,
     * so they keep working when the VK library is absent.
     */
    public static boolean isVkAvailable() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("com.vk.sdk.VKSdk");
            if (cls != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            BaseUtils.logError("SDKUtils", "未接入VK");
        }
        return result;
    }

    /**
     * Initialization is skipped silently when the VK classes are missing; no callback reports it.
     */
    public static void initVk(Application application){
        if (isVkAvailable()) {
            VkSdkWrapper.init(application);
        }
    }

    public static void loginVk(Activity activity, String... types) {
        if (!isVkAvailable()) {
            BaseUtils.logError("", "如需使用VK相关功能，请参考文档添加vk的相关库");
        } else {
            VkSdkWrapper.login(activity, types);
        }
    }

    /**
     * Without the VK library, the caller is told through vkFriendsListCallback with status 0 and
     * the request type echoed back. Otherwise OasisSdkVKRequestActivity receives from_type 2 and
     * the paging values as extras and carries out the request.
     */
    public static void getFriendsByVK(Activity activity, String requestType, int friendCount, int friendOffset) {
        if (!isVkAvailable()) {
            BaseUtils.logError("", "如需使用VK相关功能，请参考文档添加vk的相关库");
            if (SdkConfig.platformInterface != null) {
                SdkConfig.platformInterface.vkFriendsListCallback(0, requestType, "", "未接入VK库，无法执行");
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OasisSdkVKRequestActivity.class);
            intent.putExtra("from_type", 2);
            intent.putExtra("request_type", requestType);
            intent.putExtra("friend_count", friendCount);
            intent.putExtra("friend_offset", friendOffset);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts OasisSdkVKRequestActivity with from_type 2, the request type and its params.
     */
    public static void sendMessageByVK(Activity activity, String requestType, String... params) {
        if (!isVkAvailable()) {
            BaseUtils.logError("", "如需使用VK相关功能，请参考文档添加vk的相关库");
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, OasisSdkVKRequestActivity.class);
            intent.putExtra("from_type", 2);
            intent.putExtra("request_type", requestType);
            intent.putExtra("params", params);
            activity.startActivity(intent);
        }
    }

    /**
     * Without the VK library, shareCallback is told "vk" with status 0. Otherwise the call is
     * logged and the text, image and link are handed to OasisSdkShareByVKActivity.
     */
    private static void shareByVk(Activity activity, String text, String imgUrl, String link) {
        if (!isVkAvailable()) {
            BaseUtils.logError("", "如需使用VK相关功能，请参考文档添加vk的相关库");
            if (SdkConfig.platformInterface != null) {
                SdkConfig.platformInterface.shareCallback("vk", 0, "", "未接入VK库，无法执行");
            }
        } else {
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("share_text", text);
            fields.put("share_img_path", imgUrl);
            fields.put("share_link", link);
            // The log uses the key "share_img_path" while the intent extra is "share_img_url"; the
            // receiving activity reads the intent keys.
            recordApiCall("OASISPlatform.shareByVK", fields, "API调用成功");
            Intent intent = new Intent();
            intent.putExtra("share_text", text);
            intent.putExtra("share_img_url", imgUrl);
            intent.putExtra("share_link", link);
            intent.setClass(activity, OasisSdkShareByVKActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Has no availability check, unlike VK. It always logs the call and starts
     * OasisSdkShareByTwitterActivity with the same three extras.
     */
    private static void shareByTwitter(Activity activity, String text, String imgUrl, String link) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("share_text", text);
        fields.put("share_img_path", imgUrl);
        fields.put("share_link", link);
        recordApiCall("OASISPlatform.shareWithTextByTwitter", fields, "API调用成功");
        Intent intent = new Intent();
        intent.putExtra("share_text", text);
        intent.putExtra("share_img_url", imgUrl);
        intent.putExtra("share_link", link);
        intent.setClass(activity, OasisSdkShareByTwitterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shares directly when exactly one usable channel is left, and otherwise shows a bottom popup
     * with one item per channel. action 1 asks for a picture share. Facebook gets a picture item
     * only when its app is installed and shareConfig allows picture upload. A null or empty
     * channel list defaults to facebook, vk and twitter.
     */
    public static void showShareMenu(final Activity activity, String[] shareChannels,
                                     final String title, final String imgPath, final String link, final int action) {
        if (shareChannels == null || shareChannels.length == 0) {
            shareChannels = new String[]{"facebook", "vk", "twitter"};
        }
        // Copies into an ArrayList because the Arrays.asList view cannot remove elements. remove
        // takes out only the first "vk", and the array is rebuilt only in that case.
        ArrayList<String> sortedChannels = new ArrayList<String>(Arrays.asList(shareChannels));
        if (sortedChannels.contains("vk") && !isVkAvailable()) {
            sortedChannels.remove("vk");
            BaseUtils.logError("", "VK分享目前不支持，请确认需求。");
            shareChannels = sortedChannels.toArray(new String[sortedChannels.size()]);
        }
        // Reachable when the only requested channel was "vk" and the VK library is missing.
        if (shareChannels.length == 0) {
            BaseUtils.logError("", "分享渠道不支持，请检查传入的分享渠道。");
            return;
        }
        if (shareChannels.length == 1) {
            if ("facebook".equalsIgnoreCase(shareChannels[0])) {
                // For a single Facebook channel with action 1, a link share happens when the app
                // is missing, picture upload is off or not configured, or there is no image.
                // Otherwise the picture share starts directly with the image path and action.
                if (action == 1) {
                    if (!BaseUtils.isPackageInstalled(activity, "com.facebook.katana") ||
                            SdkConfig.shareConfig == null || !SdkConfig.shareConfig.getPicture_upload_control() ||
                            TextUtils.isEmpty(imgPath)) {
                        try {
                            AnalyticsReporter.trackEvent("sdk_fbsharelink", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.startActivity(new Intent(activity, OasisSdkShareActivity.class));
                    } else {
                        try {
                            AnalyticsReporter.trackEvent("sdk_fbsharepic", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, OasisSdkShareActivity.class);
                        intent.putExtra("bitmaps", imgPath);
                        intent.putExtra("action", action);
                        activity.startActivity(intent);
                    }
                    return;
                }
                // With action other than 1 and no picture capability, only a link share is
                // possible, so it starts at once. If picture sharing is possible, control falls
                // through to the menu.
                if (!BaseUtils.isPackageInstalled(activity, "com.facebook.katana") ||
                        SdkConfig.shareConfig == null || !SdkConfig.shareConfig.getPicture_upload_control()) {
                    try {
                        AnalyticsReporter.trackEvent("sdk_fbsharelink", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.startActivity(new Intent(activity, OasisSdkShareActivity.class));
                    return;
                }
                // picture sharing is possible: the menu below offers picture and link
            } else if ("twitter".equalsIgnoreCase(shareChannels[0])) {
                shareByTwitter(activity, title, imgPath, link);
                return;
            } else if ("vk".equalsIgnoreCase(shareChannels[0])) {
                shareByVk(activity, title, imgPath, link);
                return;
            }
        }
        // Inflates the menu through a context localized to GameConfig.language, so the item labels
        // follow the game's language rather than the device's.
        final Context context = LanguageUtils.applyLanguage(activity, TextUtils.isEmpty(GameConfig.getInstance().language) ? "" : GameConfig.getInstance().language);
        final PopupWindow popup = new PopupWindow(context);
        final View contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.oasisigames_sdk_ogmenu_bottompop_window, null);
        LinearLayout bottomPopLayout = (LinearLayout) contentView
                .findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout);

        // Each channel becomes a menu item. Facebook may add two items: a picture item when the
        // app and picture upload allow it, and then a link item. The link item is skipped when
        // action is 1 and an image path was given.
        for (String channel : shareChannels) {
            if (channel.equals("facebook") && BaseUtils.isPackageInstalled(context, "com.facebook.katana") &&
                    SdkConfig.shareConfig != null && SdkConfig.shareConfig.getPicture_upload_control()) {
                View itemView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.oasisigames_sdk_ogmenu_bottompop_window_item, null);
                ImageView shareImage = (ImageView) itemView
                        .findViewById(R.id.oasisgames_sdk_ogmenu_bottom_item_image);
                TextView shareTitle = (TextView) itemView
                        .findViewById(R.id.oasisgames_sdk_ogmenu_bottom_item_text);
                shareImage.setImageResource(R.drawable.oasisgames_sdk_common_share_facebook);
                shareTitle.setText(R.string.oasisgames_sdk_share_facebook_picture);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AnalyticsReporter.trackEvent("sdk_fbsharepic", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, OasisSdkShareActivity.class);
                        intent.putExtra("bitmaps", imgPath);
                        // The picture item falls back to action 2 when imgPath is empty, whatever
                        // action the caller passed.
                        intent.putExtra("action", TextUtils.isEmpty(imgPath) ? 2 : 1);
                        activity.startActivity(intent);
                        popup.dismiss();
                    }
                });
                bottomPopLayout.addView(itemView);
            }

            if (channel.equals("facebook") && action == 1 &&
                    !TextUtils.isEmpty(imgPath)) {
                continue;
            }
            View itemView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.oasisigames_sdk_ogmenu_bottompop_window_item, null);
            // The channel name is stored as the view tag so that the one shared click handler can
            // tell which item was tapped.
            itemView.setTag(channel);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    if ("facebook".equalsIgnoreCase(tag)) {
                        try {
                            AnalyticsReporter.trackEvent("sdk_fbsharelink", null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.startActivity(new Intent(activity, OasisSdkShareActivity.class));
                    } else if ("twitter".equalsIgnoreCase(tag)) {
                        shareByTwitter(activity, title, imgPath, link);
                    } else if ("vk".equalsIgnoreCase(tag)) {
                        shareByVk(activity, title, imgPath, link);
                    }
                    popup.dismiss();
                }
            });
            ImageView shareImage = (ImageView) itemView
                    .findViewById(R.id.oasisgames_sdk_ogmenu_bottom_item_image);
            TextView shareTitle = (TextView) itemView
                    .findViewById(R.id.oasisgames_sdk_ogmenu_bottom_item_text);
            // The icon and label are looked up by name as "oasisgames_sdk_common_share_<channel>"
            // and "oasisgames_sdk_share_<channel>". A new channel therefore needs resources with
            // exactly those names.
            shareImage.setImageResource(BaseUtils.getResourceIdentifier("drawable", "oasisgames_sdk_common_share_" + channel));
            shareTitle.setText(BaseUtils.getResourceIdentifier("string", "oasisgames_sdk_share_" + channel));
            bottomPopLayout.addView(itemView);
        }
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the whole window so that its translucent background covers the screen;
        // taps on that area are handled by the touch listener below.
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input, including the back key, while it is shown.
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.BottomPopWindowAnimation);
        popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Closes the menu when a finger lifts above the item panel, for example on the dimmed
        // area. It always returns true, so touches inside the panel's padding do not reach
        // anything below.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LinearLayout bottomPopLayout = (LinearLayout) contentView.findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout);
                int top = bottomPopLayout.getTop();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int y = (int) event.getY();
                    if (y < top) {
                        popup.dismiss();
                    }
                }
                return true;
            }
        });
        // Clipping is turned off so the popup can extend under system bars; the padding below
        // keeps the items clear of notches and the navigation bar.
        popup.setClippingEnabled(false);
        final ViewGroup childView = (ViewGroup) contentView.findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout);
        // On a notched screen, a side cutout pads both sides by the notch width, and a bottom
        // cutout adds the notch height to the bottom padding.
        final NotchProperty p = NotchHelper.getNotchProperty(activity);
        if (p != null && p.isNotch()) {
            if (p.getCutoutLocation() == NotchProperty.CutOutLocation.LEFT ||
                    p.getCutoutLocation() == NotchProperty.CutOutLocation.RIGHT) {
                contentView.findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout).setPadding(
                        p.getNotchWidth(), childView.getPaddingTop(), p.getNotchWidth(),
                        childView.getPaddingBottom());
            }
            if (p.getCutoutLocation() == NotchProperty.CutOutLocation.BOTTOM) {
                contentView.findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout).setPadding(
                        childView.getPaddingLeft(), childView.getPaddingTop(), childView.getPaddingRight(),
                        childView.getPaddingBottom() + p.getNotchHeight());
            }
        }
        // In portrait at natural rotation, the navigation bar height is added to the bottom
        // padding so the items are not drawn under it.
        if ((activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) &&
                activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            contentView.findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout).setPadding(
                    childView.getPaddingLeft(), childView.getPaddingTop(), childView.getPaddingRight(),
                    childView.getPaddingBottom() + BaseUtils.getNavigationBarHeight(context));
        }
        // Anchors to the activity's content view at the bottom centre; the activity's window must
        // still be attached when this runs.
        popup.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Saves the flags later read by isLineShown and isVkShown; a platform other than "line" or
     * "vk" changes nothing.
     */
    public static void setPlatformVisible(String platform, boolean isVisible) {
        switch (platform) {
            case "line":
                BaseUtils.saveValue("isShowLine", isVisible);
                break;
            case "vk":
                BaseUtils.saveValue("isShowVK", isVisible);
                break;
        }
    }

    /**
     * Unlike getCountryCode, this also looks at the device locale and returns a raw upper-case
     * code. The order is the configured countryCode, then the device locale, then defaultCountry,
     * then "US". For example, an empty countryCode with a device country of "br" gives "BR".
     */
    public static String resolveCountryCode() {
        String countryCode = GameConfig.getInstance().countryCode;
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
        } else {
            String defaultCountry = null;
            try {
                // On API 24 and higher, the first entry of the user's locale list is used; older
                // versions fall back to Locale.getDefault.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    defaultCountry = LocaleList.getDefault().get(0).getCountry();
                } else {
                    defaultCountry = Locale.getDefault().getCountry();
                }
                if (!TextUtils.isEmpty(defaultCountry)) {
                    countryCode = defaultCountry.toUpperCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when there is no configured code and the locale gave nothing or failed.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = GameConfig.getInstance().defaultCountry;
            }
            if (!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.toUpperCase();
            } else {
                countryCode = "US";
            }
        }
        return countryCode;
    }

    /**
     * Forwards the quit request only when a game callback is registered. The log entry is written
     * only in that case and is marked not visible, so it is never reported to the sandbox.
     */
    public static void notifyQuit(int status, String reason) {
        if (SdkConfig.platformInterface != null) {
            SdkConfig.platformInterface.quitApplication(status, reason);
            recordApiCallWithFlag(false, "OasisPlatformInterface.quitApplication", null, "SDK已回调OasisPlatformInterface.quitApplication");
        }
    }

    /**
     * Public API entry points log through this, which marks them visible, so in sandbox mode they
     * are also reported to SdkService.
     */
    public static void recordApiCall(String apiName, Map<String, Object> parameters, String message) {
        recordApiCallWithFlag(true, apiName, parameters, message);
    }

    public static void recordApiCallWithFlag(boolean visible, String apiName, Map<String, Object> parameters, String message) {
        logApiCall(Log.INFO, visible, apiName, parameters, message);
    }

    /**
     * Every parameter is added to a JSON object and to a "key=value;" string, with null keys and
     * values turned into "". The log line is the API name, the message and then the parameter
     * string. For example, {"key":"lvl"} adds "key=lvl;". The tag changes to "Oasis-SandBox" in
     * sandbox mode.
     */
    public static void logApiCall(int priority, boolean visible, String apiName, Map<String, Object> parameters, String message) {
        JSONObject tagParaJsonObj = null;
        String paramText = "";
        if (parameters != null) {
            tagParaJsonObj = new JSONObject();
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                try {
                    String key = entry.getKey() == null ? "" : entry.getKey().toString();
                    String value = entry.getValue() == null ? "" : entry.getValue().toString();
                    tagParaJsonObj.put(key, value);
                    paramText += key + "=" + value + ";";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String content = "";
        content += apiName + ", ";
        if (!TextUtils.isEmpty(message)) {
            content += message;
        }
        if (!TextUtils.isEmpty(paramText)) {
            content += "\n参数：" + paramText;
        }
        String tag = "OasisSdk";
        if (BaseUtils.isSandboxEnabled()) {
            tag = "Oasis-SandBox";
        }
        // Only ERROR and WARN get their own level; every other priority, including DEBUG and
        // VERBOSE, is logged as info.
        if (priority == Log.ERROR) {
            Log.e(tag, content);
        } else if (priority == Log.WARN) {
            Log.w(tag, content);
        } else {
            Log.i(tag, content);
        }
        // Reports only the JSON form of the parameters; with no parameters an empty string is
        // sent.
        if (visible && BaseUtils.isSandboxEnabled()) {
            com.lannorio.sdk.base.service.SdkService.getInstance().reportApiCall(apiName, tagParaJsonObj == null ? "" : tagParaJsonObj.toString());
        }
    }

    /**
     * Reads SdkConfig.userInfo directly, so a login must have filled it before this runs.
     */
    public static void reloadGameCallback() {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("登录UID", SdkConfig.userInfo.uid);
        // the login token is masked so that it never reaches the log
        fields.put("登录Token", TextUtils.isEmpty(SdkConfig.userInfo.token) ? SdkConfig.userInfo.token : "***");
        fields.put("平台类型", SdkConfig.userInfo.platform);
        recordApiCallWithFlag(false, "OasisPlatformInterface.reloadGame", fields, "SDK已回调OasisPlatformInterface.reloadGame");
    }

    public static void paymentCallback(String channel, int status, String errMsg) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("支付渠道", channel);
        fields.put("支付结果", status + "");
        fields.put("错误消息", errMsg);
        recordApiCallWithFlag(false, "OasisPlatformInterface.paymentCallback", fields, "SDK已回调OasisPlatformInterface.paymentCallback");
    }

    public static void fbRequestCallback(int requestAction, int requestCode, String fbReqResults) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("请求动作", "" + requestAction);
        fields.put("请求结果", "" + requestCode);
        fields.put("FB返回ID", fbReqResults);
        recordApiCallWithFlag(false, "OasisPlatformInterface.fbRequestCallback", fields, "SDK已回调OasisPlatformInterface.fbRequestCallback");
    }

    public static void fbShareCallback(int actionType, int resultCode, String fbResults) {
        Map<String, Object> fields = new HashMap<String, Object>();
        // actionType 1 is logged as a picture share, and any other value as a link share.
        fields.put("分享类型", actionType == 1 ? "图片" : "Link");
        fields.put("请求结果", "" + resultCode);
        fields.put("FB返回ID", fbResults);
        recordApiCallWithFlag(false, "OasisPlatformInterface.fbShareCallback", fields, "SDK已回调OasisPlatformInterface.fbShareCallback");
    }

    public static void fbFriendsCallback(int pageType, int resultCode, FBPageInfo pageInfo) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("好友类型", pageType + "");
        fields.put("请求结果", "" + resultCode);
        // A null page, a null list or an empty list are all logged as 0 friends.
        fields.put("好友数据", "共查询到" + ((pageInfo == null || pageInfo.data == null || pageInfo.data.isEmpty())? "0" : pageInfo.data.size()) + "个好友");
        recordApiCallWithFlag(false, "OasisPlatformInterface.fbFriendsListCallback", fields, "SDK已回调OasisPlatformInterface.fbFriendsListCallback");
    }

    public static void extendValueCallback(String channel, String mallId, String mallType, String purchaseType) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("支付渠道", channel);
        fields.put("支付平台商品编号", mallId + "");
        fields.put("商品档位", mallType + "");
        // An empty purchaseType is logged as an ordinary item, "prop" (any case) as a prop, and
        // any other value as a monthly or weekly card.
        fields.put("商品类型", TextUtils.isEmpty(purchaseType) ? "普通商品" : (purchaseType.equalsIgnoreCase("prop") ? "道具" : "月卡或周卡"));
        recordApiCallWithFlag(false, "OasisPlatformInterface.getExtendValue", fields, "SDK已回调OasisPlatformInterface.getExtendValue");
    }

    public static void connectCallback(final String outPlatform, final int resultCode, final String openId, final String message) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("关联平台类型", outPlatform);
        fields.put("结果码", resultCode + "");
        fields.put("绑定入口", openId);
        fields.put("描述", message);
        recordApiCallWithFlag(false, "OasisPlatformInterface.connectCallbak", fields, "SDK已回调OasisPlatformInterface.connectCallbak");
    }

    /**
     * Updates the cached login level and VIP before tracking, so later reads of loginInfo see the
     * new values. Both the "levelup" event and EventReporter receive the new pair.
     */
    public static void levelUpCallback(int oldLevel, int newLevel, int newVip) {
        if (SdkConfig.userInfo != null) {
            SdkConfig.userInfo.level = newLevel;
            SdkConfig.userInfo.vip_level = newVip;
        }
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("vip_level", newVip);
        fields.put("level", newLevel);
        fields.put("old_level", oldLevel);
        BaseUtils.trackEvent("levelup", fields, null, 16);
        new EventReporter().onLevelUpgraded(newLevel, newVip);
    }

    /**
     * Mirrors levelUpCallback, but records the old VIP level and sends a "vip_levelup" event.
     */
    public static void vipLevelUpCallback(int oldVip, int newVip, int newLevel) {
        if (SdkConfig.userInfo != null) {
            SdkConfig.userInfo.level = newLevel;
            SdkConfig.userInfo.vip_level = newVip;
        }
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("vip_level", newVip);
        fields.put("level", newLevel);
        fields.put("old_vip_level", oldVip);
        BaseUtils.trackEvent("vip_levelup", fields, null, 16);
        new EventReporter().onLevelUpgraded(newLevel, newVip);
    }

    /**
     * Logs the role fields, then hands them to BaseUtils.updateRoleInfo in the same order they
     * were logged.
     */
    public static void setRoleInfo(RoleInfo roleInfo) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("serverId", roleInfo.serverId);
        fields.put("serverName", roleInfo.serverName);
        fields.put("serverType", roleInfo.serverType);
        fields.put("username", roleInfo.roleName);
        fields.put("roleId", roleInfo.roleId);
        fields.put("level", roleInfo.level);
        fields.put("vipLevel", roleInfo.vipLevel);
        recordApiCall("OASISPlatform.setUserInfo", fields, "API调用成功");
        BaseUtils.updateRoleInfo(roleInfo.serverId, roleInfo.serverName,
                roleInfo.serverType, roleInfo.roleName, roleInfo.roleId,
                roleInfo.level, roleInfo.vipLevel);
    }

    /**
     * device_id always comes from BaseUtils. The four adjust_* fields are filled only when Adjust
     * already has an attribution, and otherwise keep ChannelInfo's defaults.
     */
    public static ChannelInfo getChannelInfo() {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.device_id = BaseUtils.getOrCreateNotRegistUserName();
        AdjustAttribution adjustAttribution = Adjust.getAttribution();
        if (adjustAttribution != null) {
            channelInfo.adjust_network = adjustAttribution.network;
            channelInfo.adjust_adgroup = adjustAttribution.adgroup;
            channelInfo.adjust_campaign = adjustAttribution.campaign;
            channelInfo.adjust_creative = adjustAttribution.creative;
        }
        return channelInfo;
    }

    /**
     * The value is kept in the shared SdkConfig field, where a later call overwrites it.
     */
    public static void setCustomerServiceExtend(String extendValue) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("extendValue", extendValue);
        recordApiCall("OASISPlatform.setCustomerServiceExtend", fields, "API调用成功");
        SdkConfig.customerServiceExtend = extendValue;
    }

    /**
     * Writes under a lock on the shared map itself, so concurrent set, remove and clear calls do
     * not interleave.
     */
    public static void setSceneParam(String key, Object value) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("key", key);
        fields.put("value", value);
        recordApiCall("OASISPlatform.setSceneParam", fields, "API调用成功");
        synchronized (SdkConfig.sceneParams) {
            SdkConfig.sceneParams.put(key, value);
        }
    }

    public static Map<String, Object> getSceneParams() {
        recordApiCall("OASISPlatform.getSceneParams", null, "API调用成功");
        // Returns the live shared map rather than a copy, so changes made through it are seen by
        // every other reader.
        return SdkConfig.sceneParams;
    }

    /**
     * True when the key was there and is removed.
     */
    public static boolean removeSceneParam(final String key) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("key", key);
        recordApiCall("OASISPlatform.removeSceneParam", fields, "API调用成功");
        synchronized (SdkConfig.sceneParams) {
            return SdkConfig.sceneParams.keySet().remove(key);
        }
    }

    /**
     * Clears inside the lock, so the isEmpty check cannot see another thread's insertion and
     * returns true.
     */
    public static boolean clearSceneParams() {
        recordApiCall("OASISPlatform.clearSceneParams", null, "API调用成功");
        synchronized (SdkConfig.sceneParams) {
            SdkConfig.sceneParams.clear();
            return SdkConfig.sceneParams.isEmpty();
        }
    }
}
