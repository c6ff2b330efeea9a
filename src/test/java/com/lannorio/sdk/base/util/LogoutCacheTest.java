/*
 * Checks that EventReporter's online time, kept as JSON under role_logout_cache_new, counts only
 * time spent in the foreground. Instead of waiting, the test moves the stored last_time back by
 * set amounts. It then steps through background, logout and restore, reading online_time after
 * each step.
 */
package com.lannorio.sdk.base.util;

import static org.junit.Assert.assertEquals;

import com.lannorio.sdk.base.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutCacheTest {

    private static final String KEY = "role_logout_cache_new";

    @After
    public void tearDown() {
        SdkConfig.userInfo = null;
    }

    /**
     * Makes the stored last_time look millis earlier, so the reporter's next update sees that much
     * time passed.
     */
    private static void moveLastTimeBack(long millis) throws Exception {
        JSONObject json = new JSONObject((String) BaseUtils.getStoredValue(KEY, ""));
        json.put("last_time", json.getLong("last_time") - millis);
        BaseUtils.saveValue(KEY, json.toString());
    }

    private static long onlineTime() throws Exception {
        return new JSONObject((String) BaseUtils.getStoredValue(KEY, "")).getLong("online_time");
    }

    @Test
    public void onlineTimeCountsForegroundOnly() throws Exception {
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.serverID = "s1";
        user.roleID = "r1";
        SdkConfig.userInfo = user;
        // An empty stored value makes restore start from a fresh record.
        BaseUtils.saveValue(KEY, "");
        EventReporter reporter = new EventReporter();

        reporter.restore();
        assertEquals(0, onlineTime());

        // 90 s pass in the foreground, and entering the background adds them: 0 + 90 = 90.
        moveLastTimeBack(90000);
        reporter.onEnterBackground();
        assertEquals(90, onlineTime());

        // 60 s pass in the background, and logout adds none of it, so online_time stays 90 through
        // the following restore.
        moveLastTimeBack(60000);
        reporter.reportLogout();
        reporter.restore();
        assertEquals(90, onlineTime());

        // After restore, 30 s count again: 90 + 30 = 120.
        moveLastTimeBack(30000);
        reporter.reportLogout();
        assertEquals(120, onlineTime());
    }
}
