/*
 * Records the start and end of a named scene in the local "scenes" table and reports a tracking
 * event with the scene's duration when it ends. Building a SceneInfo does all the work: the
 * constructor stamps the current time, then dealScene queries the newest row for that scene name
 * and decides whether to refresh a start, insert a new start, or close an open start. Closing an
 * open start computes the elapsed seconds, sends them through trackScene, and marks the row as
 * ended and ready to report. Any database or tracking failure is caught, so construction always
 * completes.
 */
package com.lannorio.sdk.base.entity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.DbHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class SceneInfo extends ReportInfo {

    public static final int ISSTART = 1;
    public static final int ISEND = 0;

    private Activity activity;

    public SceneInfo() {

    }

    public SceneInfo(Activity activity, String scene, int isStart) {
        this.activity = activity;
        // dealScene reads createTime for the new start row, for the refreshed start time and for
        // the duration, so it must be set first.
        createTime = System.currentTimeMillis();
        dealScene(scene, isStart);
        BaseUtils.logDebug("SceneInfo", scene + createTime);
    }

    private void dealScene(String scenename, int isStart) {
        ContentValues contentValues = new ContentValues();
        Cursor cursor = null;

        try {
            // Rows come back newest first, so moveToFirst lands on the latest record for this
            // scene name and older rows are ignored.
            cursor = DbHelper.getInstance().query("scenes", new String[]{
                            "sceneid", "startflag", "createtime", "reporttype"}, "scenename=?",
                    new String[]{scenename}, null, null, "createtime desc ", null);
            if (isStart == ISSTART) {
                BaseUtils.logDebug("SceneInfo", "isStart" + scenename + createTime);
                if (cursor != null && cursor.moveToFirst()) {// 如果之前有该场景被打点
                    int startFlag = cursor.getInt(cursor.getColumnIndex("startflag"));// 获取该场景标记
                    String scenceId = cursor.getInt(cursor.getColumnIndex("sceneid")) + "";// 获取该场景id
                    // An open start already exists, so only its time is moved forward instead of
                    // inserting a second open row; a later end then measures from this newest
                    // start.
                    if (startFlag == ISSTART) {// 上次已经被打了开始点，更新上次开始点的时间
                        contentValues.put("createtime", createTime);
                        DbHelper.getInstance().update("scenes", contentValues,
                                "scenename = ? and sceneid = ?",
                                new String[]{scenename, scenceId});
                    } else {// 不存在开始，直接存储开始标记
                        BaseUtils.logDebug("SceneInfo", "save1" + scenename + createTime);
                        saveScene(scenename, isStart);
                    }
                } else {
                    BaseUtils.logDebug("SceneInfo", "save2" + scenename + createTime);
                    saveScene(scenename, isStart);
                }
            } else {
                BaseUtils.logDebug("SceneInfo", "isEnd" + scenename + createTime);
                // With no row, or when the latest row is already ended, an end call changes
                // nothing and sends no event.
                if (cursor != null && cursor.moveToFirst()) {
                    int startFlag = cursor.getInt(cursor.getColumnIndex("startflag"));
                    // This local holds the stored start time and hides the field, so the end time
                    // has to be read as this.createTime.
                    long createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
                    BaseUtils.logDebug("SceneInfo", "isEnd2" + (startFlag == ISSTART ? "开始" : "结束") + "  " + scenename + this.createTime);
                    if (startFlag == ISSTART) {
                        String scenceId = cursor.getInt(cursor.getColumnIndex("sceneid")) + "";
                        int reportType = cursor.getInt(cursor.getColumnIndex("reporttype"));
                        // Elapsed time in whole seconds, truncated by integer division: a start at
                        // 10000 ms and an end at 75500 ms gives 65500 / 1000 = 65.
                        long duration = (this.createTime - createTime) / 1000;
                        // The event is sent before the row update, so a failing update still
                        // leaves the event sent.
                        trackScene(scenename, reportType, duration);
                        contentValues.put("duration", duration);
                        contentValues.put("startflag", ISEND);
                        contentValues.put("reportflag", 1);
                        DbHelper.getInstance().update("scenes", contentValues,
                                "scenename = ? and sceneid = ?",
                                new String[]{scenename, scenceId});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseUtils.logDebug("SceneInfo", "exception" + scenename + createTime);
            // The original exception is wrapped as the cause, and it is sent to Crashlytics only
            // when Fabric has been initialized.
            Exception exception = new Exception("SceneInfo.dealScene()", e);
            if (Fabric.isInitialized()) {
                Crashlytics.logException(exception);
            }
        } finally {
            // Closing in finally releases the cursor on every path, including after a caught
            // exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    private void trackScene(String scenename, int reportType, long duration) {
        BaseUtils.logDebug("SceneInfo", "trackScene" + reportType + "  " + scenename + this.createTime);

        Map<String, Object> m = new HashMap<>();
        m.put("scene_id", scenename);
        m.put("duration", duration + "");
        BaseUtils.trackEvent("sdk_scene", m, null, reportType);
    }

    /**
     * This is only reached on a start call, so the row gets startflag 1,
     * duration -1 until the end call fills it, and reportflag 0.
     */
    private void saveScene(String scenename, int isStart) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("scenename", scenename);
        contentValues.put("duration", -1);
        contentValues.put("reporttype", 16);
        contentValues.put("createtime", createTime);
        contentValues.put("startflag", isStart);
        contentValues.put("reportflag", 0);
        DbHelper.getInstance().insert("scenes", contentValues);
        BaseUtils.logDebug("SceneInfo", "saveScene" + scenename + createTime);
    }

}
