/*
 * Collects the SDK's analytics events. Each event is stored in mdata_events with the current role
 * and sent to the SDK server by ReportTask on the report timer; revenue events go to Adjust.
 */
package com.lannorio.sdk.base.report;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import com.lannorio.sdk.base.entity.ReportMdataInfo;
import com.lannorio.sdk.base.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {

    public static Timer timer = new Timer();

    /** Role fields added to every event: the user's current role, or the last one until cleared. */
    private static final Map<String, Object> roleInfo = new HashMap<String, Object>();

    public static void trackEvent(String event, Map<String, Object> params, Map<String, Object> properties) {
        try {
            JSONObject content = new JSONObject();
            synchronized (roleInfo) {
                if (SdkConfig.userInfo != null && !TextUtils.isEmpty(SdkConfig.userInfo.roleID)) {
                    roleInfo.put("uid", SdkConfig.userInfo.uid);
                    roleInfo.put("roleid", SdkConfig.userInfo.roleID);
                    roleInfo.put("serverid", SdkConfig.userInfo.serverID);
                }
                for (Map.Entry<String, Object> entry : roleInfo.entrySet()) {
                    content.put(entry.getKey(), entry.getValue());
                }
            }
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    content.put(entry.getKey(), entry.getValue());
                }
            }
            if (properties != null) {
                content.put("properties", new JSONObject(properties));
            }
            new ReportMdataInfo(event, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackRevenue(String event, double revenue, String currency, Map<String, Object> params) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        adjustEvent.setRevenue(revenue, currency);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                adjustEvent.addCallbackParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Events no longer carry the last role.
     */
    public static void clearRoleInfo() {
        synchronized (roleInfo) {
            roleInfo.clear();
        }
    }

    /**
     * Stops the report timer; the next start gives it a new one.
     */
    public static void release() {
        timer.cancel();
    }
}
