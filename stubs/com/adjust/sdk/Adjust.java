/* Stand-in for the Adjust SDK's com.adjust.sdk.Adjust: keeps the config, whether the app is in the foreground,
   the last deep link, the attribution and the events tracked. A deep link carrying adjust_network, adjust_campaign, adjust_adgroup or
   adjust_creative query parameters sets the attribution and tells the config's listener. */
package com.adjust.sdk;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static Uri lastDeepLink;
    private static AdjustAttribution attribution;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    /** The events tracked so far, oldest first. */
    public static synchronized List<AdjustEvent> trackedEvents() {
        return new ArrayList<AdjustEvent>(trackedEvents);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void appWillOpenUrl(Uri url) {
        if (url == null || !url.isHierarchical()) {
            return;
        }
        lastDeepLink = url;
        String network = url.getQueryParameter("adjust_network");
        String campaign = url.getQueryParameter("adjust_campaign");
        String adgroup = url.getQueryParameter("adjust_adgroup");
        String creative = url.getQueryParameter("adjust_creative");
        if (network == null && campaign == null && adgroup == null && creative == null) {
            return;
        }
        AdjustAttribution changed = new AdjustAttribution();
        changed.network = network;
        changed.campaign = campaign;
        changed.adgroup = adgroup;
        changed.creative = creative;
        attribution = changed;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(changed);
        }
    }
}
