/*
 * An event stored in mdata_events until the report timer sends it.
 */
package com.lannorio.sdk.base.entity;

import android.content.ContentValues;

import com.lannorio.sdk.base.report.AnalyticsReporter;
import com.lannorio.sdk.base.util.DbHelper;

import java.util.Timer;

import org.json.JSONObject;

public class ReportMdataInfo extends ReportInfo {
    /** Event rows; 3 marks an SDK log row. */
    private static final int TYPE_EVENT = 1;

    protected int type;
    protected String eventName;
    protected String content;

    public ReportMdataInfo() {
    }

    public ReportMdataInfo(String eventName, JSONObject json) {
        this.type = TYPE_EVENT;
        this.eventName = eventName;
        this.createTime = System.currentTimeMillis();
        this.content = json.toString();
        ContentValues values = new ContentValues();
        values.put("eventname", eventName);
        values.put("eventtype", type);
        values.put("eventcontent", content);
        values.put("createtime", createTime);
        DbHelper.getInstance().insert("mdata_events", values);
    }

    /**
     * Gives the report timer a fresh Timer, so a new start schedules the report task once
     * instead of stacking it on the timer of an earlier start.
     */
    public static void updateMdataForReportTimer() {
        AnalyticsReporter.timer.cancel();
        AnalyticsReporter.timer = new Timer();
    }
}
