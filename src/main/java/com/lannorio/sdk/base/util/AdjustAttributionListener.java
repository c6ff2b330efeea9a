/*
 * Logs Adjust's attribution whenever it changes.
 */
package com.lannorio.sdk.base.util;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered with Adjust as its attribution listener, and called on each attribution change.
 */
public class AdjustAttributionListener implements OnAttributionChangedListener {

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        Map<String, Object> fields = new HashMap<String, Object>();
        // With a null attribution the map stays empty, and the call is still recorded.
        if (attribution != null) {
            fields.put("network", attribution.network);
            fields.put("campaign", attribution.campaign);
            fields.put("adgroup", attribution.adgroup);
            fields.put("creative", attribution.creative);
        }
        // The four attribution fields are passed as the field map, with false as the first
        // argument.
        PlatformBridge.recordApiCallWithFlag(false, "AdjustConfig.onAttributionChanged", fields, "Adjust归因信息已更新");
    }
}
