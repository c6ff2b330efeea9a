/*
 * Runs GooglePlayOrderRetryTask twice on one saved order. The first run finds nothing listening on
 * the port and the order stays at status 0. After StubServer starts on that port, the second run
 * gets a refusal and the order no longer has status 0.
 */
package com.lannorio.sdk.pay.googleplay.utils;

import static org.junit.Assert.assertEquals;

import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayOrderRetryTaskTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Runs the task and polls up to 200 × 25 ms until the number of status-0 orders equals
     * expected. Ten extra idles then let any late callback finish before the caller asserts.
     */
    private static void runTask(int expected) throws Exception {
        new GooglePlayOrderRetryTask().run();
        for (int i = 0; i < 200 && GooglePlayOrderDb.getOrdersByStatus("0").size() != expected; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void orderStaysUntilServerAnswers() throws Exception {
        // A port from 20000 to 39999, on which nothing is started until the second run.
        int port = 20000 + (int) (Math.random() * 20000);
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        GameConfig.getInstance().gameCode = "security";
        GameConfig.getInstance().serverUrl = "http://127.0.0.1:" + port;
        GooglePlayOrder order = new GooglePlayOrder();
        order.oasOrderId = "OAS999999";
        order.sku = "oas.mlomru.60.103075";
        order.token = "T1";
        GooglePlayOrderDb.saveOrder(order);

        // server unreachable: the order is kept for the next run
        runTask(1);
        assertEquals(1, GooglePlayOrderDb.getOrdersByStatus("0").size());

        // the server refuses it with 1000006, which ends the retries
        StubServer.start(port);
        runTask(0);
        assertEquals(0, GooglePlayOrderDb.getOrdersByStatus("0").size());
    }
}
