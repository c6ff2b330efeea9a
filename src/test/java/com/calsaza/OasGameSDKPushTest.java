/*
 * Robolectric tests that drive OasGameSDKPush.registerPush against a local StubServer and record
 * what the AbsPushCallback reports. setUp starts a fresh server on a free port for each test, and
 * tearDown stops it. The bean helper builds the PushRegisterBean, and each case varies its
 * address, client key, openId or channel. Registration answers asynchronously, so waitFor polls a
 * condition while draining the main looper, which lets callbacks posted there run before the
 * asserts.
 */
package com.calsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.calsaza.bean.Notifier;
import com.calsaza.bean.PushRegisterBean;
import com.calsaza.interfaces.AbsPushCallback;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OasGameSDKPushTest {

    /**
     * The registration is signed with this key. The refusal case passes a different key, and the
     * server then replies with a code other than 200.
     */
    private static final String CLIENT_KEY = "security_push_client_key";
    /**
     * Holds callback outcomes in arrival order, prefixed "success " or "fail ", so one string
     * check covers both the kind of outcome and its payload.
     */
    private final List<String> results = new ArrayList<>();
    private final AbsPushCallback callback = new AbsPushCallback() {
        // Push messages are not under test here, so this callback does nothing.
        @Override
        public void onMessageReceived(Context context, Notifier notifier) {
        }

        @Override
        public void onRegisterSuccess(String response) {
            results.add("success " + response);
        }

        @Override
        public void onRegisterFail(String errMsg) {
            results.add("fail " + errMsg);
        }
    };
    private String address;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // freePort returns a port that was free a moment ago, and the stub then binds it, so each
        // test gets its own server URL.
        int port = freePort();
        StubServer.start(port);
        address = "http://127.0.0.1:" + port;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void registrationReachesPushServer() throws Exception {
        OasGameSDKPush.getInstance().registerPush(context, bean(address, CLIENT_KEY, "2000001", "0"), true, callback);
        waitFor(() -> !results.isEmpty());

        assertEquals(1, results.size());
        // The string is passed as the assert message so a failure shows the actual callback text.
        // The success payload must contain the reply code 200.
        assertTrue(results.get(0), results.get(0).startsWith("success ") && results.get(0).contains("200"));
        Map<String, String> registration = StubServer.pushRegistrations().get(0);
        assertEquals("2000001", registration.get("openId"));
        // The token sent must equal the one FirebaseInstanceId gives, which shows that channel "0"
        // registers through Firebase.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("pushToken"));
    }

    @Test
    public void refusedMissingAndUnreachableRegistrations() throws Exception {
        // A reply other than code 200 (here a bad sign) gives no callback.
        OasGameSDKPush.getInstance().registerPush(context, bean(address, "other_key", "2000001", "0"), true, callback);
        // No callback fires in this case, so the test waits instead for the log line the SDK
        // writes under tag OasGames_Push once the reply has come in.
        waitFor(() -> ShadowLog.getLogsForTag("OasGames_Push").stream()
                .anyMatch(l -> l.msg.startsWith("pushRegister--success=")));
        assertTrue(results.isEmpty());
        assertTrue(StubServer.pushRegistrations().isEmpty());

        // No openId: nothing is sent and no callback fires.
        OasGameSDKPush.getInstance().registerPush(context, bean(address, CLIENT_KEY, "", "0"), true, callback);
        // Running the main looper once lets any posted callback fire, and results must still be
        // empty afterwards.
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());

        // A channel other than Firebase fails at once.
        OasGameSDKPush.getInstance().registerPush(context, bean(address, CLIENT_KEY, "2000001", "7"), true, callback);
        // remove(0) checks the message and also empties results again, which the next case needs
        // because its waitFor waits for results to become non-empty.
        assertEquals("fail -1--push is none", results.remove(0));

        // No server listening: onRegisterFail.
        OasGameSDKPush.getInstance().registerPush(context,
                bean("http://127.0.0.1:" + freePort(), CLIENT_KEY, "2000001", "0"), true, callback);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("fail "));
    }

    /**
     * Builds the registration request. Push id and source stay fixed, and channel "0" is the
     * Firebase path.
     */
    private static PushRegisterBean bean(String address, String clientKey, String openId, String channel) {
        PushRegisterBean bean = new PushRegisterBean();
        bean.setPushAddress(address);
        bean.setPushClientKey(clientKey);
        bean.setOpenId(openId);
        bean.setPushId("security");
        bean.setPushChannel(channel);
        bean.setSource("1");
        return bean;
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port. try-with-resources closes the socket
        // before returning, so the port is released for the stub.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds and runs the main looper every 20 ms. A last looper run and
        // assert catch a condition that turned true at the deadline, or fail with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
