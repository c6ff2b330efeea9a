/*
 * Drives MainActivity under Robolectric. Each test launches it through AppStart, presses its
 * buttons by resource name, and checks the toasts, started intents, dialogs, logs and SDK state
 * that follow. Before each test a stub server is started on the default port. After each test the
 * server and SdkTimers are stopped. Tests that need a logged-in user first press the
 * switch-account button and wait for its success toast. Pay, the personal center and customer
 * service all read SdkConfig.userInfo, which that login fills. The helpers read back Robolectric's
 * log buffer, AppStart's list of started intents and the SDK's event database.
 */
package com.meltevia.integrate;

import static com.meltevia.integrate.AppStart.await;
import static com.meltevia.integrate.AppStart.launch;
import static com.meltevia.integrate.AppStart.press;
import static com.meltevia.integrate.AppStart.settle;
import static com.meltevia.integrate.AppStart.started;
import static com.meltevia.integrate.AppStart.toasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.ktplay.open.KTPlay;
import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.SdkConfig;
import com.meltevia.integrate.adapter.PocketVoiceAdapter;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.SavePhotoCallBack;
import com.meltevia.integrate.bean.RoleParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.sdk.ParsePayParams;
import com.youme.imsdk.YIMService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.lannorio.sdk.SdkTimers;

import stubserver.StubServer;

/**
 * The buttons of the game's test screen, each pressed as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() throws Exception {
        // Starts a listening server on StubServer.DEFAULT_PORT before every test. stopServer
        // releases it afterwards, so the next test can start on the same port again.
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // SdkTimers is stopped too, so timers scheduled in one test do not keep running into the
        // next.
        SdkTimers.stop();
    }

    /**
     * Returns true when any message logged under tag contains text as a substring. An unknown tag
     * gives no items and so returns false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last intent recorded in AppStart.started. When nothing was started, the index
     * becomes -1 and the call throws instead of returning null.
     */
    private static Intent lastStarted() {
        return started.get(started.size() - 1);
    }

    @Test
    public void refusedPermissionOffersRetryThenSettingsThenInits() throws Exception {
        // Launched in "refuse" mode. After the permission answer, the latest dialog must be the
        // one for a refusal without never-ask-again.
        MainActivity activity = launch("refuse");
        AppStart.answerPermission(activity);
        settle();
        assertEquals("拒绝权限但不勾选不再提示,需要xx权限才能xx",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AppStart.perform("yes");
        settle();
        // With never-ask-again set, the same refusal must instead show the dialog that sends the
        // user to the settings page.
        AppStart.setNeverAsk(true);
        AppStart.answerPermission(activity);
        settle();
        assertEquals("拒绝权限且勾选不再提示,需要跳转设置页面",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        AppStart.perform("yes");
        settle();
        // Confirming that dialog opens the app-details settings screen, and init has not reported
        // success yet.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastStarted().getAction());
        assertFalse(toasts.contains("初始化成功！"));
        // Storage is granted in the shadow application before the settings screen's result is
        // delivered. Then both the permission-granted toast and the init-success toast must
        // appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStart.STORAGE);
        AppStart.answerExternal(Activity.RESULT_CANCELED);
        settle();
        assertTrue(toasts.contains("获得权限"));
        assertTrue(toasts.contains("初始化成功！"));
    }

    @Test
    public void switchAccountShowsTheServersUser() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "login_view_btn");
        // The test waits for the switch-account success toast instead of settling once.
        await(() -> AppStart.lastToastStartsWith("切换账号成功！"));
        // The toast is the success prefix followed by JSON. The JSON is parsed from the first
        // character after the prefix. Its userId and token must equal what the SDK stored in
        // SdkConfig.userInfo.
        String toast = toasts.get(toasts.size() - 1);
        JSONObject result = new JSONObject(toast.substring("切换账号成功！".length()));
        assertEquals(SdkConfig.userInfo.uid, result.getString("userId"));
        assertEquals(SdkConfig.userInfo.token, result.getString("token"));
    }

    @Test
    public void rateOpensTheStorePageOfTheApp() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "login_btn");
        settle();
        assertEquals("market://details?id=" + activity.getPackageName(), lastStarted().getDataString());
    }

    @Test
    public void payEndsInTheStoresUnpaidResult() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "login_view_btn");
        await(() -> AppStart.lastToastStartsWith("切换账号成功！"));
        press(activity, "pay_btn");
        // Waits for any of the three payment outcomes, so a wrong outcome fails the assertion
        // below instead of timing out. The failure toast is the one expected.
        await(() -> toasts.contains("取消支付！") || toasts.contains("支付失败！") || toasts.contains("支付成功！"));
        assertTrue(toasts.contains("支付失败！"));
    }

    @Test
    public void orderWithoutOrderIdFailsBeforeTheStore() throws Exception {
        MainActivity activity = launch("grant");
        // Calls the SDK directly with pay params that have no orderId. payFail writes the code,
        // error code and message into one toast, so the whole triple is compared as a single
        // string.
        MelteviaSDK.pay(activity, ParsePayParams.parse("{\"payWay\":3,\"productId\":\"p1\",\"money\":\"1\"}", "{}"),
                new GamePayCallBack() {
                    @Override
                    public void paySuccess(int code) {
                    }

                    @Override
                    public void payFail(int code, int errorCode, String msg) {
                        activity.Toast(code + " " + errorCode + " " + msg);
                    }

                    @Override
                    public void payCancel() {
                    }
                });
        settle();
        assertEquals("3 111101 orderId is empty", toasts.get(toasts.size() - 1));
        // No intent was started, so the missing orderId is caught before any store screen opens.
        assertTrue(started.isEmpty());
    }

    @Test
    public void bindAccountBindsVkInThePersonalCenter() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "login_view_btn");
        await(() -> AppStart.lastToastStartsWith("切换账号成功！"));
        press(activity, "person_center_btn");
        settle();
        // The personal center is the top activity after the press. Its VK bind button is pressed
        // there, and the external screen then answers RESULT_OK.
        Activity center = AppStart.top();
        press(center, "oasisgames_sdk_pcenter_bind_vk");
        settle();
        AppStart.answerExternal(Activity.RESULT_OK);
        await(() -> toasts.contains("bind Success25"));
    }

    @Test
    public void vkShareOfTheFixedPictureAnswersWhetherItExists() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "share_pic_fb");
        settle();
        AppStart.answerExternal(Activity.RESULT_OK);
        // the button's fixed path is read from this machine's file system
        await(() -> logged("tester", new File("/sdcard/test.png").isFile() ? "sharePicFbSuccess" : "sharePicFbFail"));
    }

    @Test
    public void point1040TracksNothingOtherCodesTrackAdjust() throws Exception {
        MainActivity activity = launch("grant");
        // Events tracked during launch are counted first, and the checks are relative to that
        // count, so launch-time events do not change the result.
        int tracked = Adjust.trackedEvents().size();
        press(activity, "point");
        settle();
        assertEquals(tracked, Adjust.trackedEvents().size());

        SubmitExtraDataParams params = new SubmitExtraDataParams();
        params.setRoleParams(new RoleParams());
        // Code 1061 sent through gameEvent must add exactly one event. That event is at index
        // tracked, because earlier events stay in the list, and its token must be "Guidance".
        params.setCode(1061);
        MelteviaSDK.gameEvent(activity, params, "");
        assertEquals(tracked + 1, Adjust.trackedEvents().size());
        assertEquals("Guidance", Adjust.trackedEvents().get(tracked).eventToken);
    }

    @Test
    public void customerServiceOpensContactPageWithUser() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "login_view_btn");
        await(() -> AppStart.lastToastStartsWith("切换账号成功！"));
        press(activity, "help");
        settle();
        // The expected page is the string resource oasis_sdk_customer_service_url, looked up by
        // name. The opened URI must start with it and carry the logged-in uid as its uid query
        // parameter.
        String page = activity.getString(activity.getResources().getIdentifier(
                "oasis_sdk_customer_service_url", "string", activity.getPackageName()));
        assertTrue(lastStarted().getDataString().startsWith(page));
        assertEquals(SdkConfig.userInfo.uid, lastStarted().getData().getQueryParameter("uid"));
    }

    @Test
    public void voiceButtonStartsSpeechRecording() throws Exception {
        MainActivity activity = launch("grant");
        ((PocketVoiceAdapter) AdapterManager.getInstance().getAdapter(AdapterManager.VOICE)).login("player1", "", "");
        settle();
        assertNotEquals(0, YIMService.getInstance().cancleAudioMessage());
        press(activity, "push");
        assertEquals(0, YIMService.getInstance().cancleAudioMessage());
    }

    @Test
    public void photoIsCopiedToPicturesMissingFileFails() throws Exception {
        MainActivity activity = launch("grant");
        press(activity, "show_ads_video");
        // The ads-video button logs, under tester2, whether the fixed cat.png path exists,
        // followed by " path". The expected text checks the same path on this machine.
        assertTrue(logged("tester2", new File("/storage/emulated/0/Android/data//com.road.ppdz/files/cat.png").isFile() + " path"));

        File photo = new File(activity.getCacheDir(), "photo.png");
        final boolean[] saved = new boolean[1];
        SavePhotoCallBack callBack = new SavePhotoCallBack() {
            @Override
            public void savePhotoResult(boolean result, String path) {
                saved[0] = result;
            }
        };
        MelteviaSDK.saveGamePhotoToAlbum(activity, photo.getPath(), callBack);
        // The first save points at a file that does not exist yet and must report false. After
        // three bytes are written, the second save must report true. The MediaStore row named
        // photo.png must then hold exactly those bytes.
        assertFalse(saved[0]);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        MelteviaSDK.saveGamePhotoToAlbum(activity, photo.getPath(), callBack);
        assertTrue(saved[0]);
        Cursor copy = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=?",
                new String[]{"photo.png"}, null);
        assertTrue(copy.moveToFirst());
        InputStream album = activity.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy.getLong(0)));
        assertArrayEquals(new byte[]{1, 2, 3}, album.readAllBytes());
    }

    @Test
    public void backEndsTheGame() throws Exception {
        MainActivity activity = launch("grant");
        // Back must both finish the activity and kill the process. Robolectric's shadows record
        // the kill instead of ending the test JVM.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        MainActivity activity = launch("grant");
        // KTPlay keeps the resumed activity in a static field, read here by reflection. It holds
        // the activity after launch and is cleared by pause and stop.
        assertSame(activity, ReflectionHelpers.getStaticField(KTPlay.class, "resumedActivity"));
        AppStart.mainController().pause().stop();
        assertNull(ReflectionHelpers.getStaticField(KTPlay.class, "resumedActivity"));
        // Going to the background and coming back must each leave a row in mdata_events, named
        // sdk_enterback and sdk_restore respectively.
        assertTrue(hasEvent("sdk_enterback"));
        AppStart.mainController().start().resume();
        assertTrue(hasEvent("sdk_restore"));
    }

    private static boolean hasEvent(String name) {
        // Counts the rows whose eventname equals name. The cursor is closed in finally, even if
        // getCount throws.
        Cursor cursor = DbHelper.getInstance()
                .query("mdata_events", new String[]{"eventname"}, "eventname = ?", new String[]{name});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
