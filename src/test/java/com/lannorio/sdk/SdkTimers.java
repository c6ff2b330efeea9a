package com.lannorio.sdk;

import com.lannorio.sdk.base.report.AnalyticsReporter;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderDb;
import com.lannorio.sdk.pay.samsung.order.OrderDb;

/**
 * Stops the repeating timers OASISPlatform.init starts, so that their tasks do not run into the
 * tests that come after (a new init makes new timers).
 */
public final class SdkTimers {

    public static void stop() {
        AnalyticsReporter.timer.cancel();
        GooglePlayOrderDb.timer.cancel();
        OrderDb.timer.cancel();
    }
}
