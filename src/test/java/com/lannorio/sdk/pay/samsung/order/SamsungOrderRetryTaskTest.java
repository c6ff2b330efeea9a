/*
 * Saves two Samsung purchases, one tied to an order placed on the stub server and one to an order
 * id the stub does not know. It then runs SamsungOrderRetryTask once and checks that only the
 * confirmed purchase leaves OrderDb. Guest login and order creation go through OrderManager, with
 * each callback's outcome collected in an AtomicReference and awaited by polling the main looper.
 */
package com.lannorio.sdk.pay.samsung.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.SdkConfig;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SamsungOrderRetryTaskTest {

    @After
    public void tearDown() {
        StubServer.stop();
        SdkConfig.userInfo = null;
    }

    /**
     * Polls up to 200 × 25 ms = 5 s for a callback to store something; it returns without failing
     * if nothing arrives.
     */
    private static void await(AtomicReference<?> ref) throws Exception {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * All three outcomes go into the same reference: data on success, the code string on fail, and
     * the exception otherwise. A non-null value therefore does not say which one happened; the
     * casts below assume success.
     */
    private static RequestCallback into(final AtomicReference<Object> ref) {
        return new RequestCallback() {
            public void success(Object data, String code, String msg) {
                ref.set(data);
            }

            public void fail(String code, String msg) {
                ref.set(code);
            }

            public void exception(Exception e) {
                ref.set(e);
            }
        };
    }

    /**
     * The pass-through parameter carries the order id the purchase belongs to; the item id is the
     * same for both saved rows.
     */
    private static void save(String purchaseId, String oasOrderId) throws Exception {
        OrderDb.saveOrder(new PurchaseVo(new JSONObject().put("mItemId", "oas.mlomru.60.103075")
                .put("mPurchaseId", purchaseId).put("mPassThroughParam", oasOrderId).toString()));
    }

    @Test
    public void onlyConfirmedOrdersAreDeleted() throws Exception {
        int port = 20000 + (int) (Math.random() * 20000);
        StubServer.start(port);
        DbHelper.setContext(RuntimeEnvironment.getApplication());
        GameConfig.getInstance().gameCode = "security";
        GameConfig.getInstance().serverUrl = "http://127.0.0.1:" + port;
        AtomicReference<Object> user = new AtomicReference<Object>();
        OrderManager.getInstance().guestLogin(into(user));
        await(user);
        // Later requests, including the order creation, run as this guest user.
        SdkConfig.userInfo = (UserInfo) user.get();
        AtomicReference<Object> order = new AtomicReference<Object>();
        OrderManager.getInstance().createOrder("samsung_1", "", into(order));
        await(order);
        // P1 belongs to an order the stub created, so the stub can confirm it; OAS999999 was never
        // placed.
        save("P1", ((PlacedOrderInfo) order.get()).oas_order_id);
        save("P2", "OAS999999");

        new SamsungOrderRetryTask().run();
        // Waits until P1 is gone. The 20 extra idles (about 0.5 s) give P2's answer time to be
        // handled too, so the check that P2 remains is not made too early.
        for (int i = 0; i < 200 && OrderDb.isOrderExist("P1"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertFalse(OrderDb.isOrderExist("P1"));
        // the server refuses the unknown order with 1000006, which keeps the row
        assertTrue(OrderDb.isOrderExist("P2"));
    }
}
