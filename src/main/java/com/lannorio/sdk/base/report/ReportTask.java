/*
 * Runs on the report timer every 30 s: sends the stored events to the SDK server and counts the
 * role's online time.
 */
package com.lannorio.sdk.base.report;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.EventReporter;

import java.util.TimerTask;

public class ReportTask extends TimerTask {

    @Override
    public void run() {
        OrderManager.getInstance().reportCachedData(new RequestCallback() {
            @Override
            public void success(Object data, String code, String msg) {
                BaseUtils.logDebug("ReportTask", "events sent");
            }

            @Override
            public void fail(String code, String msg) {
                BaseUtils.logDebug("ReportTask", "events not sent: " + code + " " + msg);
            }

            @Override
            public void exception(Exception e) {
                BaseUtils.logDebug("ReportTask", "events not sent: " + e);
            }
        });
        new EventReporter().reportLogout();
    }
}
