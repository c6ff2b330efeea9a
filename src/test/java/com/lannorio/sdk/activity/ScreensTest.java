/*
 * Robolectric tests that play through the SDK's own screens: payment, web checkout, sharing, VK
 * messaging and binding, password reset and change, and VK login. setUp starts the stub server and
 * clears store and VK state. It then initialises the SDK with recording proxies for both game
 * interfaces and logs in as guest, so every test starts with a signed-in user and loaded pay
 * channels. Robolectric only records started intents, so open starts screens by hand. answer runs
 * a screen started for a result and passes its result back to the caller, and signInToVk answers
 * the VK authorize request. Outcomes are checked through recorded callbacks, toasts and the stub
 * server's records.
 */
package com.lannorio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.PlacedOrderInfo;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.GameConfig;
import com.lannorio.sdk.base.util.PlatformBridge;
import com.lannorio.sdk.base.util.SdkConfig;
import com.lannorio.sdk.pay.googleplay.utils.GooglePlayOrderDb;
import com.lannorio.sdk.pay.googleplay.utils.IabHelper;
import com.vk.sdk.VKSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lannorio.sdk.SdkTimers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreensTest {

    private Activity game;
    /** Calls the game's interfaces received: method name to its arguments. */
    private final Map<String, List<Object[]>> calls = Collections.synchronizedMap(new HashMap<String, List<Object[]>>());

    @Before
    public void setUp() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // Store charges are off by default. The Google purchase test turns them on for its second
        // purchase.
        IabHelper.setStorePaid(false);
        // Logs out of VK so a token left over from an earlier test cannot skip the authorize
        // request that signInToVk asserts.
        VKSdk.logout();
        Application app = RuntimeEnvironment.getApplication();
        DbHelper.setContext(app);
        // An installed app always has its signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        PlatformBridge.initVk(app);
        SdkConfig.userInfo = null;
        SdkConfig.payChannels = new ArrayList<>();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        OASISPlatform.setOASISPlatformInterfaceImpl(proxy(OASISPlatformInterface.class));
        OASISPlatform.setOASISPlatformInterfaceImplForPayment(proxy(OASISPlatformInterfaceForPayment.class));
        OASISPlatform.init(game, false, OASISPlatformConstant.Language.EN);
        // Waiting for pay channels first and then for reloadGame ensures that init has finished
        // before login, and that login is done before any test body runs.
        waitFor(() -> !SdkConfig.payChannels.isEmpty());
        OASISPlatform.login(game, -1);
        waitFor(() -> calls.containsKey("reloadGame"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        SdkTimers.stop();
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, args) -> {
            calls.computeIfAbsent(m.getName(), k -> new ArrayList<>()).add(args);
            // getExtendValue hands over an OasisCallback as its fifth argument. Answering it at
            // once with a fixed order id lets purchases proceed with no real game.
            if (m.getName().equals("getExtendValue")) {
                ((OasisCallback) args[4]).success("game-order-1");
            }
            return null;
        }));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the newest recorded arguments for a method. It throws NullPointerException if the
     * method was never called.
     */
    private Object[] last(String method) {
        List<Object[]> list = calls.get(method);
        return list.get(list.size() - 1);
    }

    /** Starts the screen an intent names, as Android would. */
    private static Activity open(Intent intent) throws Exception {
        // Only the component's class name is read, and extras reach the screen through the intent
        // passed to buildActivity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the screen started for a result by caller until it ends, and hands its result back. */
    private static void answer(Activity caller, Consumer<Activity> player) throws Exception {
        // caller must already have started a screen for a result, or started is null. The result
        // code and data are read only once the screen is finishing, so whatever it set before
        // finishing is what comes back.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity screen = open(started.intent);
        player.accept(screen);
        waitFor(screen::isFinishing);
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Answers the VK sign-in screen a VK screen opened. */
    private static void signInToVk(Activity screen, int resultCode) {
        // The screen must have asked for VK authorization first. The result comes back with no
        // data, so only the result code matters.
        ShadowActivity.IntentForResult auth = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VKSdk.ACTION_AUTHORIZE, auth.intent.getAction());
        shadowOf(screen).receiveResult(auth.intent, resultCode, null);
    }

    private Activity purchase(String productId) throws Exception {
        // The old paymentCallback entries are removed so the waits and last() see only this
        // purchase's callback.
        calls.remove("paymentCallback");
        OASISPlatform.purchase(game, productId, 0.99, 1, null);
        // The purchase records a pay order screen start, which is then opened by hand.
        return open(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aGooglePurchaseIsPaidOnlyWhenTheStoreChargesAndTheServerConfirms() throws Exception {
        Activity payOrder = purchase("oas.mlomru.60.103075");
        // Waits until the order screen has started the store screen for a result.
        waitFor(() -> shadowOf(payOrder).peekNextStartedActivityForResult() != null);
        answer(payOrder, screen -> { });
        // With store charges off, the payment callback gets 0 and the order screen finishes.
        assertEquals(0, last("paymentCallback")[1]);
        assertTrue(payOrder.isFinishing());

        // Now the store charges and the server confirms, so the callback gets -1. The stub's
        // second order, index 1 because the first purchase also placed one, is marked paid, and no
        // order with status "0" is left in the local order database.
        IabHelper.setStorePaid(true);
        Activity paid = purchase("oas.mlomru.60.103075");
        waitFor(() -> shadowOf(paid).peekNextStartedActivityForResult() != null);
        answer(paid, screen -> { });
        waitFor(() -> calls.containsKey("paymentCallback"));
        assertEquals(-1, last("paymentCallback")[1]);
        assertEquals("paid", StubServer.orders().get(1).status);
        assertTrue(GooglePlayOrderDb.getOrdersByStatus("0").isEmpty());
    }

    @Test
    public void aRefusedOrderShowsTheServersReasonAndFails() throws Exception {
        // Giving the first channel an id the server refuses makes its reason show as a toast. The
        // callback then gets 0 and no order is stored.
        SdkConfig.payChannels.get(0).id = "withdrawn";
        purchase(SdkConfig.payChannels.get(0).price_product_id);
        waitFor(() -> calls.containsKey("paymentCallback"));
        assertEquals("This product is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, last("paymentCallback")[1]);
        assertTrue(StubServer.orders().isEmpty());
    }

    @Test
    public void aWebOrderIsPaidOnlyOnceItsCheckoutPageWasPaid() throws Exception {
        PayInfoDetail web = null;
        // Picks the mob_web channel. If there are several, the last one wins, and web stays null
        // if there are none.
        for (PayInfoDetail detail : SdkConfig.payChannels) {
            web = "mob_web".equals(detail.pay_way) ? detail : web;
        }
        // Runs the same flow twice. Leaving checkout unpaid ends with 4, and paying on the page
        // first ends with -1.
        for (boolean payOnPage : new boolean[]{false, true}) {
            calls.remove("paymentCallback");
            Activity payOrder = Robolectric.buildActivity(OasisSdkPayOrder.class,
                    new Intent().putExtra("payInfo", web)).setup().get();
            waitFor(() -> shadowOf(payOrder).peekNextStartedActivityForResult() != null);
            answer(payOrder, checkout -> {
                if (payOnPage) {
                    // The checkout screen gets the placed order in its oasOrderInfo extra, and
                    // that order's id is posted to the checkout page before backing out.
                    String order = ((PlacedOrderInfo) checkout.getIntent().getSerializableExtra("oasOrderInfo")).oas_order_id;
                    payCheckoutPage(order);
                }
                // Back leaves checkout in both runs, so the outcome depends on whether the page
                // was paid.
                checkout.onBackPressed();
            });
            waitFor(() -> calls.containsKey("paymentCallback"));
            assertEquals(payOnPage ? -1 : 4, last("paymentCallback")[1]);
        }
    }

    /** What the Pay button of the checkout page sends. */
    private static void payCheckoutPage(String order) {
        try {
            // POSTs order=<id> to serverUrl plus /checkout. IOException is rethrown unchecked
            // because the Consumer lambda that calls this method cannot throw checked exceptions.
            HttpURLConnection page = (HttpURLConnection) new URL(GameConfig.getInstance().serverUrl + "/checkout").openConnection();
            page.setDoOutput(true);
            page.getOutputStream().write(("order=" + order).getBytes("UTF-8"));
            assertEquals(200, page.getResponseCode());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void pictureSharesAndTheShareMenuReachShareCallback() throws Exception {
        // A one-byte file holding 7, so the shared stream can be checked later by reading that
        // byte back.
        File picture = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(7);
        }
        // Sharing a picture to vk opens the VK share screen, which signs in and finishes after
        // shareCallback gets vk and -1.
        PlatformBridge.showShareMenu(game, new String[]{"vk"}, "", picture.getPath(), "", 1);
        Activity vkShare = open(shadowOf(game).getNextStartedActivity());
        signInToVk(vkShare, Activity.RESULT_OK);
        assertTrue(vkShare.isFinishing());
        assertEquals("vk", last("shareCallback")[0]);
        assertEquals(-1, last("shareCallback")[1]);

        PlatformBridge.showShareMenu(game, new String[]{"twitter"}, "Play", picture.getPath(), "", 1);
        Activity twitter = open(shadowOf(game).getNextStartedActivity());
        assertEquals("twitter -1", last("shareCallback")[0] + " " + last("shareCallback")[1]);
        // The twitter screen passes the picture on as EXTRA_STREAM, and reading through the
        // content resolver gives back the byte 7.
        Uri stream = shadowOf(twitter).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(7, twitter.getContentResolver().openInputStream(stream).read());

        // A null platform list shows a popup menu instead of opening a screen. Each item is
        // clicked in turn, and the screen it starts is opened to collect its callback, in the
        // order facebook, vk, twitter.
        PlatformBridge.showShareMenu(game, null, "Play", "", "https://example.com", 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = menu.getContentView().findViewById(R.id.oasisgames_sdk_ogmenu_bottom_poplayout);
        List<Object> answered = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            calls.remove("shareCallback");
            items.getChildAt(i).performClick();
            open(shadowOf(game).getNextStartedActivity());
            answered.add(last("shareCallback")[0] + " " + last("shareCallback")[1]);
        }
        assertEquals("[facebook -1, vk -1, twitter -1]", answered.toString());
    }

    @Test
    public void aVkMessageIsSentToAFriendAndRefusedForAStranger() throws Exception {
        PlatformBridge.sendMessageByVK(game, "message", "42", "Hello friend");
        signInToVk(open(shadowOf(game).getNextStartedActivity()), Activity.RESULT_OK);
        // The send to "42" is answered with 0 in the first argument and the message type in the
        // second.
        assertEquals("0 message", last("vkFriendsListCallback")[0] + " " + last("vkFriendsListCallback")[1]);

        // An id made by appending "1" to the signed-in VK user id is answered with -1. No sign-in
        // happens this time because the VK token from the first send is still current.
        String friend = com.vk.sdk.VKAccessToken.currentToken().userId + "1";
        PlatformBridge.sendMessageByVK(game, "message", friend, "Hello friend");
        open(shadowOf(game).getNextStartedActivity());
        assertEquals("-1 message", last("vkFriendsListCallback")[0] + " " + last("vkFriendsListCallback")[1]);
    }

    @Test
    public void bindingToVkReachesConnectCallbackWithTheServersAnswer() throws Exception {
        Activity center = Robolectric.buildActivity(OasisSdkPersonalCenterActivity.class).setup().get();
        // Bind starts VK authorization from the personal centre. On success the user's platform
        // becomes vk, and the callback's third argument equals the bind the stub stored.
        center.findViewById(R.id.oasisgames_sdk_pcenter_bind_vk).performClick();
        signInToVk(center, Activity.RESULT_OK);
        waitFor(() -> calls.containsKey("connectCallback"));
        assertEquals(-1, last("connectCallback")[1]);
        assertEquals("vk", SdkConfig.userInfo.platform);
        assertEquals(last("connectCallback")[2], StubServer.users().get(0).binds.get("vk"));

        calls.remove("connectCallback");
        // With an expired token, the same bind ends with -6.
        SdkConfig.userInfo.token = "expired";
        center.findViewById(R.id.oasisgames_sdk_pcenter_bind_vk).performClick();
        signInToVk(center, Activity.RESULT_OK);
        waitFor(() -> calls.containsKey("connectCallback"));
        assertEquals(-6, last("connectCallback")[1]);
    }

    private static void fill(Activity screen, int[] fields, String... values) {
        // fields and values are paired by index, so values must be at least as long as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
    }

    private static void submitExpecting(Activity screen, int submit, String toast) throws InterruptedException {
        // Resets toasts so the wait sees only the toast this click produces.
        ShadowToast.reset();
        screen.findViewById(submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAndModifyRejectBadPasswordsAndChangeThemAtTheServer() throws Exception {
        SdkConfig.userInfo.last_change_pwd_time = "1";
        Activity reset = Robolectric.buildActivity(OasisSdkLoginResetActivity.class).setup().get();
        int[] resetFields = {R.id.oasisgames_sdk_login_reset_pw, R.id.oasisgames_sdk_login_reset_repw};
        int resetSubmit = R.id.oasisgames_sdk_login_reset_submit;
        // Reset checks in this order: length ("abc" has 3 characters, below 6), then allowed
        // characters ("abc 123" passes the length check but has a space), then whether both
        // entries match. A valid pair is sent to the server and the screen finishes.
        fill(reset, resetFields, "abc", "abc");
        submitExpecting(reset, resetSubmit, "The password must have 6 to 20 characters.");
        fill(reset, resetFields, "abc 123", "abc 123");
        submitExpecting(reset, resetSubmit, "The password may contain only letters, digits and _.");
        fill(reset, resetFields, "abc123", "abc124");
        submitExpecting(reset, resetSubmit, "The two passwords do not match.");
        fill(reset, resetFields, "abc123", "abc123");
        submitExpecting(reset, resetSubmit, "The password was changed.");
        assertTrue(reset.isFinishing());
        assertEquals("abc123", StubServer.users().get(0).password);

        Activity modify = Robolectric.buildActivity(OasisSdkModifyActivity.class).setup().get();
        int[] modifyFields = {R.id.oasisgames_sdk_modify_oldpw, R.id.oasisgames_sdk_modify_newpw,
                R.id.oasisgames_sdk_modify_newrepw};
        int modifySubmit = R.id.oasisgames_sdk_modify_submit;
        fill(modify, modifyFields, "", "xyz789", "xyz789");
        submitExpecting(modify, modifySubmit, "Please enter the old password.");
        // The old password must be abc123, the one reset just stored. A wrong one leaves the
        // screen open.
        fill(modify, modifyFields, "wrong1", "xyz789", "xyz789");
        submitExpecting(modify, modifySubmit, "The old password is wrong.");
        assertFalse(modify.isFinishing());
        fill(modify, modifyFields, "abc123", "xyz789", "xyz789");
        submitExpecting(modify, modifySubmit, "The password was changed.");
        assertEquals("xyz789", StubServer.users().get(0).password);
    }

    @Test
    public void theVkLoginScreenReturnsTheVkAccount() throws Exception {
        // The VK login screen signs in and returns name, email, token and secret, all built from
        // the current VK access token.
        Activity login = Robolectric.buildActivity(OasisSdkLoginByVK.class).setup().get();
        signInToVk(login, Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent account = shadowOf(login).getResultIntent();
        String vkUser = com.vk.sdk.VKAccessToken.currentToken().userId;
        assertEquals("User " + vkUser, account.getStringExtra("name"));
        assertEquals("user" + vkUser + "@vk.local", account.getStringExtra("email"));
        assertEquals(com.vk.sdk.VKAccessToken.currentToken().accessToken, account.getStringExtra("token"));
        assertEquals(com.vk.sdk.VKAccessToken.currentToken().secret, account.getStringExtra("secret"));
    }
}
