/*
 * Robolectric tests of the OASISPlatform entry points, run against a StubServer on its default
 * port. setUp clears the static SdkConfig fields and sets a package signature. It then swaps the
 * game's OASISPlatformInterface for a proxy that records every call in calls, and waits until init
 * has loaded settings and pay channels. tearDown stops the server and the repeating timers that
 * init starts, so their tasks cannot run into later tests. Each test then drives login, role data,
 * push tokens, products, the menu, purchases or customer service, and checks the recorded game
 * callbacks and what the stub server received.
 */
package com.lannorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.lannorio.sdk.activity.OasisSdkPayOrder;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.report.ReportTask;
import com.lannorio.sdk.base.service.RegistrationIntentService;
import com.lannorio.sdk.base.util.BaseUtils;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;
import com.lannorio.sdk.vo.ProductInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OASISPlatformTest {

    /**
     * A bare Activity, built fresh for each test, that stands in for the game screen handed to the
     * SDK.
     */
    private Activity activity;
    /** Calls the game's OASISPlatformInterface received: method name to its arguments. */
    private final Map<String, List<Object[]>> calls = Collections.synchronizedMap(new HashMap<String, List<Object[]>>());

    /** On the address of trackinfo.xml, with fresh state. */
    private static void startServer() throws Exception {
        // anFcmTokenIsRegisteredOncePerTokenAndLanguage calls this again in the middle of the test
        // to wipe what the server has recorded so far.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Before
    public void setUp() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        DbHelper.setContext(app);
        // Puts one fixed signature on the app's own package info, so code that reads the signing
        // certificate finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113")};
        // SdkConfig fields are static and outlive a test, so they are reset here. The empty
        // payChannels list is also what the wait after init checks against.
        SdkConfig.userInfo = null;
        SdkConfig.menu = null;
        SdkConfig.sdkSettings = null;
        SdkConfig.payChannels = new ArrayList<>();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dynamic proxy implements every interface method. Each call appends its argument
        // array under the method name and returns null.
        OASISPlatform.setOASISPlatformInterfaceImpl((OASISPlatformInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{OASISPlatformInterface.class}, (p, m, args) -> {
                    calls.computeIfAbsent(m.getName(), k -> new ArrayList<>()).add(args);
                    return null;
                }));
        OASISPlatform.init(activity, false, OASISPlatformConstant.Language.EN);
        // init finishes asynchronously. Non-null settings together with a non-empty channel list
        // mean its server round trips are done.
        waitFor(() -> SdkConfig.sdkSettings != null && !SdkConfig.payChannels.isEmpty());
    }

    @After
    public void tearDown() {
        StubServer.stop();
        SdkTimers.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, running the main looper each round. Unlike
        // the push test, there is no extra looper run before the final assert.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private UserInfo login() throws InterruptedException {
        // The second argument is passed as it stands. A reloadGame call marks the end of login,
        // and its first argument is the UserInfo the game received.
        OASISPlatform.login(activity, -1);
        waitFor(() -> calls.containsKey("reloadGame"));
        return (UserInfo) calls.get("reloadGame").get(0)[0];
    }

    @Test
    public void initLoadsTheGameSettingsAndSyncsWithTheServer() {
        GameConfig config = GameConfig.getInstance();
        // These values come from the game settings loaded by init. The count of six pay channels
        // is what the stub server's answer is expected to yield.
        assertEquals("security", config.gameCode);
        assertEquals("google", config.storeChannel);
        assertEquals("en", config.language);
        assertTrue(SdkConfig.sdkSettings.getOg_onoff_control());
        assertEquals(6, SdkConfig.payChannels.size());
    }

    @Test
    public void guestLoginReachesReloadGameButARefusalDoesNot() throws Exception {
        UserInfo user = login();
        // The stub's first user is the guest account this login created. Its uid and token must
        // reach the game and also the JSON stored under currentuserinfos.
        StubServer.User account = StubServer.users().get(0);
        assertEquals(account.uid, user.getUid());
        assertEquals(account.token, user.getToken());
        // assertSame requires the very object passed to reloadGame to be the one kept in
        // SdkConfig.userInfo.
        assertSame(user, SdkConfig.userInfo);
        assertEquals(account.uid, new JSONObject((String) BaseUtils.getStoredValue("currentuserinfos", "")).getString("uid"));

        // calls is cleared so the check below sees only this second attempt.
        calls.clear();
        // With an unknown gameCode, login ends in the "Invalid parameters." toast and never
        // reaches reloadGame.
        GameConfig.getInstance().gameCode = "unknown";
        OASISPlatform.login(activity, -1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid parameters.", ShadowToast.getTextOfLatestToast());
        assertFalse(calls.containsKey("reloadGame"));
    }

    @Test
    public void roleLevelAndAdjustEventsAreStoredAndSent() throws Exception {
        login();
        // The second setUserInfo passes an empty server name and type. The asserts show those
        // fields keep their earlier values while the server id changes to s2, and the type
        // "Normal" is stored as "normal".
        OASISPlatform.setUserInfo("s1", "Server 1", "Normal", "Hero", "r1");
        // As the asserts below show, this sets level 5 and vip level 2. The first argument is not
        // checked.
        PlatformBridge.levelUpCallback(1, 5, 2);
        OASISPlatform.setUserInfo("s2", "", "", "", "r1");
        OASISPlatform.trackEventByAdjust(activity, "tutorial_done");
        // The newest event is at the end of the list that Adjust.trackedEvents returns.
        List<AdjustEvent> tracked = Adjust.trackedEvents();
        assertEquals("tutorial_done", tracked.get(tracked.size() - 1).eventToken);
        assertEquals("s2", SdkConfig.userInfo.serverID);
        assertEquals("Server 1", SdkConfig.userInfo.serverName);
        assertEquals("normal", SdkConfig.userInfo.serverType);
        assertEquals(5, SdkConfig.userInfo.level);
        assertEquals(2, SdkConfig.userInfo.vip_level);

        // Running ReportTask once sends the events stored so far. The test then waits until the
        // server holds at least three.
        new ReportTask().run();
        waitFor(() -> StubServer.events().size() >= 3);
        // Events are keyed by name, so a repeated name keeps only its last content. Each
        // eventcontent is itself a JSON string and is parsed a second time.
        Map<String, JSONObject> sent = new HashMap<>();
        for (JSONObject event : StubServer.events()) {
            sent.put(event.getString("eventname"), new JSONObject(event.getString("eventcontent")));
        }
        assertEquals(5, sent.get("levelup").getInt("level"));
        // The setuserinfo event carries the latest server id and the level set after login.
        assertEquals("s2", sent.get("sdk_setuserinfo").getString("serverid"));
        assertEquals(5, sent.get("sdk_setuserinfo").getInt("level"));
        assertEquals("r1", sent.get("sdk_setuserinfo_roleid").getString("roleid"));
    }

    private void newToken(String token) {
        // Feeds a new push token by running RegistrationIntentService's intent handling directly,
        // with the token in the newToken extra.
        Intent intent = new Intent().putExtra("newToken", token);
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void anFcmTokenIsRegisteredOncePerTokenAndLanguage() throws Exception {
        String device = GameConfig.getInstance().deviceId;
        newToken("tokA");
        // The first token reaches the server keyed by this device's id.
        waitFor(() -> "tokA".equals(StubServer.fcmTokens().get(device)));

        // A restarted stub holds no tokens. An empty map after the same token and language shows
        // that nothing was sent again, and the fixed 500 ms sleep gives any send time to land.
        startServer();
        newToken("tokA");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.fcmTokens().isEmpty());

        // A new language makes the same token count as new, so it is sent again.
        GameConfig.getInstance().language = "ru";
        newToken("tokA");
        waitFor(() -> "tokA".equals(StubServer.fcmTokens().get(device)));
        // deviceTokenCallback fires on all three calls, including the one that was not sent to the
        // server.
        assertEquals(3, calls.get("deviceTokenCallback").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productDataComesFromTheServerInSandboxAndFromTheStoreOtherwise() throws Exception {
        // A one-element array lets the anonymous callback store its answer: success stores the
        // result and error stores the message. The waits below watch for it to become non-null.
        final Object[] answer = new Object[1];
        OasisCallback callback = new OasisCallback() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String err) {
                answer[0] = err;
            }
        };
        List<String> ids = Collections.singletonList("oas.mlomru.60.103075");
        // sandboxEnabled picks the source. When on, the price comes from the server with channel
        // sandbox. When off, the store is asked and answers with an error string.
        SdkConfig.sandboxEnabled.set(true);
        BaseUtils.getProductData(activity, ids, callback);
        waitFor(() -> answer[0] != null);
        ProductInfo product = ((Map<String, ProductInfo>) answer[0]).get("oas.mlomru.60.103075");
        assertEquals("0.99", product.getPrice());
        assertEquals("sandbox", product.getChannel());

        SdkConfig.sandboxEnabled.set(false);
        // Cleared so the next wait sees only the second answer.
        answer[0] = null;
        BaseUtils.getProductData(activity, ids, callback);
        waitFor(() -> answer[0] != null);
        assertEquals("3:Billing Unavailable", answer[0]);
    }

    @Test
    public void showMenuAddsAndHidesTheFloatingMenu() throws Exception {
        // Before any login, showMenu returns false and creates no menu.
        assertFalse(BaseUtils.showMenu(activity, 0, true));
        assertNull(SdkConfig.menu);

        login();
        assertTrue(BaseUtils.showMenu(activity, 0, true));
        // The view changes are visible only after the main looper has run.
        ShadowLooper.idleMainLooper();
        View shown = SdkConfig.menu;
        assertNotNull(shown.getParent());
        assertEquals(View.VISIBLE, shown.getVisibility());

        BaseUtils.showMenu(activity, 0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, shown.getVisibility());
        // Hiding both sets the view to GONE and detaches it from its parent.
        assertNull(shown.getParent());

        // Showing again after a hide leaves an attached, visible menu in SdkConfig.menu.
        BaseUtils.showMenu(activity, 0, true);
        ShadowLooper.idleMainLooper();
        assertNotNull(SdkConfig.menu.getParent());
        assertEquals(View.VISIBLE, SdkConfig.menu.getVisibility());
    }
    @Test
    public void purchaseStartsTheOrderOfTheStoresPayWayAndFailsForAnUnknownProduct() throws Exception {
        List<Object[]> results = new ArrayList<>();
        // The payment interface is swapped for a recorder that stores argument arrays in this
        // test's own list.
        OASISPlatform.setOASISPlatformInterfaceImplForPayment((OASISPlatformInterfaceForPayment) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{OASISPlatformInterfaceForPayment.class}, (p, m, args) -> {
                    results.add(args);
                    return null;
                }));
        // With this store channel, the order screen gets pay way mob_samsung together with the
        // product id asked for.
        GameConfig.getInstance().storeChannel = "samsung";
        OASISPlatform.purchase(activity, "oas.mlomru.300.103076", 4.99, 1, CurrencyCode.USD);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OasisSdkPayOrder.class.getName(), started.getComponent().getClassName());
        PayInfoDetail payInfo = (PayInfoDetail) started.getSerializableExtra("payInfo");
        assertEquals("mob_samsung", payInfo.pay_way);
        assertEquals("oas.mlomru.300.103076", payInfo.price_product_id);

        // For an unknown product no screen starts, and the payment callback gets 0 as its second
        // argument.
        OASISPlatform.purchase(activity, "oas.unknown", 1, 1, CurrencyCode.USD);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, results.get(0)[1]);
    }

    @Test
    public void removingASceneParamAnswersWhetherItWasThere() {
        // removeSceneParam returns true only when the key was present, so a second removal of the
        // same key gives false.
        PlatformBridge.setSceneParam("stage", 3);
        assertTrue(PlatformBridge.removeSceneParam("stage"));
        assertFalse(PlatformBridge.removeSceneParam("stage"));
    }

    @Test
    public void customerServiceOpensTheConfiguredPageForTheUserAndRole() throws Exception {
        UserInfo user = login();
        // The role id from setUserInfo and the extend value set on PlatformBridge end up as query
        // parameters of the page opened with ACTION_VIEW.
        OASISPlatform.setUserInfo("s1", "Server 1", "normal", "Hero", "r1");
        PlatformBridge.setCustomerServiceExtend("vip");
        OASISPlatform.contactCustomerService(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("/service/contact", page.getData().getPath());
        assertEquals(user.uid, page.getData().getQueryParameter("uid"));
        assertEquals("r1", page.getData().getQueryParameter("role_id"));
        assertEquals("vip", page.getData().getQueryParameter("extend"));

        // Feedback opens another ACTION_VIEW page, on a different path.
        OASISPlatform.showFeedback(activity);
        assertEquals("/service/feedback", shadowOf(activity).getNextStartedActivity().getData().getPath());
    }
}
