/*
 * Exercises OrderManager against a local StubServer on a free port, covering refused and
 * unreadable replies, re-reporting of stored Google Play and Samsung purchases, and cached
 * analytics events that stay until an upload succeeds. setUp points the shared GameConfig at the
 * stub and logs in as a guest, so every test runs with SdkConfig.userInfo set. tearDown puts back
 * the saved URL and game code. Each request goes through call, which pumps the Robolectric main
 * looper until the Result has recorded a callback.
 */
package com.lannorio.sdk.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.report.AnalyticsReporter;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.SdkConfig;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrder;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderDb;
import com.lannorio.sdk.pay.samsung.order.OrderDb;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderManagerTest {

    private int port;
    /**
     * GameConfig is a shared singleton, so its URL and game code are saved here and restored in
     * tearDown; otherwise they would leak into other tests.
     */
    private String savedUrl;
    private String savedGameCode;

    /** Records the one callback a request gets. */
    static class Result implements RequestCallback {
        /**
         * The callback may run on another thread while waitFor reads this field. It is volatile
         * and written last in each callback, so data and code are visible once kind is seen as
         * non-null.
         */
        volatile String kind;
        Object data;
        String code;

        @Override
        public void success(Object data, String code, String msg) {
            this.data = data;
            this.code = code;
            kind = "success";
        }

        @Override
        public void fail(String code, String msg) {
            this.code = code;
            kind = "fail";
        }

        @Override
        public void exception(Exception e) {
            data = e;
            kind = "exception";
        }
    }

    @Before
    public void setUp() throws Exception {
        port = freePort();
        StubServer.start(port);
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        savedUrl = GameConfig.getInstance().serverUrl;
        savedGameCode = GameConfig.getInstance().gameCode;
        GameConfig.getInstance().serverUrl = "http://127.0.0.1:" + port;
        GameConfig.getInstance().gameCode = "security";
        // Every test starts logged in. The guest login's success data must be a UserInfo,
        // otherwise this cast fails before any test runs.
        SdkConfig.userInfo = (UserInfo) call(r -> OrderManager.getInstance().guestLogin(r)).data;
    }

    @After
    public void tearDown() {
        StubServer.stop();
        GameConfig.getInstance().serverUrl = savedUrl;
        GameConfig.getInstance().gameCode = savedGameCode;
        SdkConfig.userInfo = null;
    }

    @Test
    public void refusalsAndBadRepliesReachTheirCallbacks() throws Exception {
        // The stub refuses the wrong current password with code -4. That refusal must arrive
        // through fail, not exception.
        Result refused = call(r -> OrderManager.getInstance().modifyPassword("wrong1", "abcdef1", "abcdef1", r));
        assertEquals("fail", refused.kind);
        assertEquals("-4", refused.code);

        // Port 0 lets the system pick a free port. This server answers 200 with an HTML body, so
        // the reply is not an error status but cannot be read as the expected data, and it must
        // end in exception.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        try {
            GameConfig.getInstance().serverUrl = "http://127.0.0.1:" + html.getAddress().getPort();
            assertEquals("exception", call(r -> OrderManager.getInstance().queryOrder("OAS100001", r)).kind);
        } finally {
            html.stop(0);
        }

        // With the stub stopped, nothing listens on the port; the failed connection must also end
        // in exception.
        StubServer.stop();
        GameConfig.getInstance().serverUrl = "http://127.0.0.1:" + port;
        assertEquals("exception", call(r -> OrderManager.getInstance().queryOrder("OAS100001", r)).kind);
    }

    @Test
    public void storedPurchasesAreReportedAgainOnceTheRoleIsSet() throws Exception {
        // Each purchase is tied to an order id first placed on the stub, one in the Google Play
        // table and one in the Samsung table.
        String googleOrder = placeOrder("google_1");
        GooglePlayOrder purchase = new GooglePlayOrder();
        purchase.orderId = "GPA.1";
        purchase.oasOrderId = googleOrder;
        purchase.sku = "oas.mlomru.60.103075";
        purchase.token = "google-token-" + googleOrder;
        GooglePlayOrderDb.saveOrder(purchase);
        String samsungOrder = placeOrder("samsung_2");
        OrderDb.saveOrder(new PurchaseVo(new JSONObject().put("mItemId", "oas.mlomru.300.103076")
                .put("mPurchaseId", "P" + samsungOrder).put("mPassThroughParam", samsungOrder).toString()));
        // Before any role is set, the stored Google purchase has not been reported, so the server
        // does not yet know the order as paid.
        assertEquals("fail", call(r -> OrderManager.getInstance().queryOrder(googleOrder, r)).kind);

        // Setting the role info starts the re-report. The wait ends once both purchases have been
        // removed from their local tables.
        BaseUtils.updateRoleInfo("1001", "server", "s1", "nick", "role1", 60, 1);
        waitFor(() -> !GooglePlayOrderDb.isOrderExist(purchase.token) && !OrderDb.isOrderExist("P" + samsungOrder));

        assertEquals("success", call(r -> OrderManager.getInstance().queryOrder(googleOrder, r)).kind);
        assertEquals("success", call(r -> OrderManager.getInstance().queryOrder(samsungOrder, r)).kind);
    }

    @Test
    public void cachedEventsStayUntilTheServerHasThem() throws Exception {
        // The event is stored in mdata_events; the count taken next includes any rows already
        // there.
        AnalyticsReporter.trackEvent("sdk_test_event", new HashMap<String, Object>(), null);
        int stored = countEvents();
        StubServer.stop();
        // A failed upload must leave every cached row in place.
        assertEquals("exception", call(r -> OrderManager.getInstance().reportCachedData(r)).kind);
        assertEquals(stored, countEvents());

        StubServer.start(port);
        Result sent = call(r -> OrderManager.getInstance().reportCachedData(r));
        assertEquals("success", sent.kind);
        // On success the callback's data is the number of events sent, here equal to every row
        // that was cached, and the table is then empty.
        assertEquals(stored, sent.data);
        assertEquals(0, countEvents());
        assertTrue(StubServer.events().stream().anyMatch(e -> "sdk_test_event".equals(e.optString("eventname"))));
    }

    private String placeOrder(String payInfoId) throws Exception {
        Result placed = call(r -> OrderManager.getInstance().createOrder(payInfoId, "ext", r));
        assertEquals("success", placed.kind);
        return ((PlacedOrderInfo) placed.data).oas_order_id;
    }

    /**
     * Counts every row in mdata_events, whatever its event name.
     */
    private static int countEvents() {
        Cursor cursor = DbHelper.getInstance().query("mdata_events", null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs one request with a fresh Result and blocks until one of its three callbacks has fired.
     */
    private static Result call(java.util.function.Consumer<Result> request) throws Exception {
        Result result = new Result();
        request.accept(result);
        waitFor(() -> result.kind != null);
        return result;
    }

    /**
     * Binding port 0 makes the system choose an unused port. The socket is closed before
     * returning, so the stub can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper every 20 ms so that callbacks posted there run.
     * The final idle and check catch a condition that only became true on the last pass; otherwise
     * the test fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
