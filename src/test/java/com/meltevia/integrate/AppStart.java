package com.meltevia.integrate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.lannorio.sdk.SdkTimers;

import stubserver.StubServer;

/**
 * Starts the app as Android does and plays a person's session on it, printing what the person
 * sees (toasts, dialogs, screens and their results) and the app's log:
 * <pre>
 * mvn -q test -Dtest=AppStart [-Dpermission=grant|refuse|never] [-Dbuttons=login_view_btn,pay_btn,...] [-Dback=true]
 * </pre>
 * permission: the person's answer to the storage permission (never: refuse, do not ask again);
 * buttons: the steps in order, each a view id pressed on the top screen or one of back (the Back
 * key), yes/no (the dialog's buttons), allow/refuse (the person allows the permission, or refuses
 * the pending request), ok/cancel (the app outside, e.g. VK sign-in or the settings page, answers);
 * back: press Back at the end. Without properties it only launches: the launch test. Its helpers
 * drive the app for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The one permission whose state launch, perform and setNeverAsk change.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Robolectric records a permission request as a started activity with this action. follow
     * skips these because answerPermission replies to them directly.
     */
    private static final String PERMISSION_DIALOG = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Every intent the app started, except permission requests, in order, for other tests to
     * inspect.
     */
    static final List<Intent> started = new ArrayList<>();
    /**
     * Toast texts in the order shown. Its size is how many shown toasts report has already read,
     * so only new ones are added.
     */
    static final List<String> toasts = new ArrayList<>();
    /**
     * Stack of running screens with the game at index 0. requestCodes runs in parallel at the same
     * indices, holding the code each screen was started with, or -1.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    /** The last app outside this one (settings, VK sign-in) started for a result. */
    private static ShadowActivity.IntentForResult lastExternal;
    /**
     * The permission request last answered, so that "allow" does not answer the same request a
     * second time.
     */
    private static ShadowActivity.PermissionsRequest answered;
    /**
     * How many shown dialogs report has already printed.
     */
    private static int dialogsSeen;
    /**
     * Only start turns printing on, so other tests that use these helpers stay quiet.
     */
    private static boolean print;

    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Reset so a later test neither prints nor streams the log to the console.
        print = false;
        ShadowLog.stream = null;
        StubServer.stop();
        SdkTimers.stop();
    }

    @Test
    public void start() throws Exception {
        print = true;
        // Log lines written before the stream is attached are printed first.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        String permission = System.getProperty("permission", "grant");
        MainActivity activity = launch(permission);
        settle();
        // For refuse and never, the app has asked for the permission at launch; the answer carries
        // the current denied state.
        if (!"grant".equals(permission)) {
            answerPermission(activity);
        }
        settle();
        for (String step : System.getProperty("buttons", "").split(",")) {
            if (!step.isEmpty()) {
                perform(step);
                settle();
            }
        }
        if (Boolean.getBoolean("back")) {
            perform("back");
            settle();
        }
        if ("grant".equals(permission)) {
            // When the permission is granted, the launch must show the app's initialisation toast.
            assertTrue(toasts.contains("初始化成功！"));
        }
    }

    /** Sets the storage permission, installs a store app for market:// links, starts the game. */
    static MainActivity launch(String permission) {
        // Clears what an earlier launch left in the shared statics.
        started.clear();
        toasts.clear();
        screens.clear();
        requestCodes.clear();
        dialogsSeen = 0;
        answered = null;
        Application app = RuntimeEnvironment.getApplication();
        if ("grant".equals(permission)) {
            shadowOf(app).grantPermissions(STORAGE);
        } else {
            shadowOf(app).denyPermissions(STORAGE);
        }
        // Grant and never set shouldShowRequestPermissionRationale to false; only refuse sets it
        // to true.
        setNeverAsk(!"refuse".equals(permission));
        // An installed app carries its signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a003020102")};
        // A store activity that accepts VIEW intents with a market: scheme and the default
        // category, so a market link resolves to an installed app.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.DetailsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);

        // setup takes the game screen through creation to the resumed state before any step runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        // The game was not started for a result, so its slot holds -1.
        requestCodes.add(-1);
        report();
        return controller.get();
    }

    static ActivityController<? extends Activity> mainController() {
        return screens.get(0);
    }

    static Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The person comes back from the app outside with a result for the screen that asked. */
    static void answerExternal(int resultCode) {
        out("[back from] " + lastExternal.intent.getAction() + " -> " + resultCode);
        // The result goes to the top screen with the request code the outside app was started
        // with.
        shadowOf(top()).callOnActivityResult(lastExternal.requestCode, resultCode, null);
        lastExternal = null;
    }

    /** Whether the system permission dialog still shows "don't ask again" as ticked. */
    static void setNeverAsk(boolean never) {
        // Rationale is shown only when "never" is false: never = true gives false, matching a
        // ticked "don't ask again".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE, !never);
    }

    /** The system's permission dialog answers the app's last request with the permission's state. */
    static void answerPermission(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is read from the current permission state, so a permission must be
            // granted before this call for the answer to be "allowed".
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        out("[permission] " + (results[0] == PackageManager.PERMISSION_GRANTED ? "allowed" : "refused"));
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivered the way Android returns a permission dialog's answer, so the activity's
        // permission callback runs as it would on a device.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
    }

    static void perform(String step) {
        // Permission steps act on the game screen, whose last request they answer.
        Activity main = screens.get(0).get();
        switch (step) {
            case "back":
                out("[press] Back");
                top().onBackPressed();
                break;
            case "yes":
            case "no":
                Dialog dialog = ShadowDialog.getLatestDialog();
                out("[press] " + step);
                ((AlertDialog) dialog).getButton(step.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "allow":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
                // If the latest request was already answered, only the permission state changes;
                // otherwise the request is answered as allowed now.
                if (shadowOf(main).getLastRequestedPermission() != answered) {
                    answerPermission(main);
                }
                break;
            case "refuse":
                answerPermission(main);
                break;
            case "ok":
            case "cancel":
                answerExternal(step.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                break;
            default:
                Activity top = top();
                // The id is looked up on the top screen first; if that screen has no such view,
                // the press goes to the game screen.
                press(top.findViewById(top.getResources().getIdentifier(step, "id", top.getPackageName())) != null ? top : main, step);
        }
    }

    static void press(Activity activity, String idName) {
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        out("[press] " + texts(view));
        view.performClick();
    }

    /** Runs the main thread and the app's screens until nothing happens for a second. */
    static void settle() throws InterruptedException {
        // Twenty quiet steps, each sleeping 50 ms, make about one second with nothing new; the
        // whole wait is capped at 20 s.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    /** Like settle, until the condition holds; fails after 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Fails with "timed out" once 20 s have passed and the condition still does not hold.
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    static boolean lastToastStartsWith(String prefix) {
        return !toasts.isEmpty() && toasts.get(toasts.size() - 1).startsWith(prefix);
    }

    private static boolean step() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // The non-short-circuit | runs report even when follow already found a change.
        boolean changed = follow() | report();
        if (!changed) {
            // Sleeping only when nothing happened lets background threads move on without slowing
            // busy stretches.
            Thread.sleep(50);
        }
        return changed;
    }

    /** Opens the app's screens it started; closes the finished ones, handing back their results. */
    private static boolean follow() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            changed = true;
            if (PERMISSION_DIALOG.equals(next.intent.getAction())) {
                out("[permission dialog] " + next.intent.getExtras());
                continue;
            }
            started.add(next.intent);
            out("[start] " + next.intent + " " + next.intent.getExtras() + " request " + next.requestCode);
            Class<?> screen = screenClass(next.intent);
            if (screen != null) {
                // The current top is paused before the new screen is set up, as Android does when
                // another screen opens over it.
                screens.get(screens.size() - 1).pause();
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity((Class<? extends Activity>) screen, next.intent).setup();
                screens.add(controller);
                requestCodes.add(next.requestCode);
                out("[screen] " + screen.getSimpleName() + ": " + texts(controller.get().getWindow().getDecorView()));
            } else if (next.requestCode >= 0) {
                lastExternal = next;
            }
        }
        // Walks from the top down, so removing index i never shifts the indices still to be
        // visited.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            changed = true;
            ActivityController<? extends Activity> controller = screens.remove(i);
            int requestCode = requestCodes.remove(i);
            // When the game itself finishes there is no caller to return to, so the walk stops.
            if (i == 0) {
                out("[end] the game closed" + (ShadowProcess.wasKilled(Process.myPid()) ? ", process killed" : ""));
                break;
            }
            controller.pause();
            int resultCode = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            Activity caller = screens.get(i - 1).get();
            // Only a screen started for a result hands its result code and data to the screen
            // below.
            if (requestCode >= 0) {
                out("[result] " + activity.getClass().getSimpleName() + " -> " + resultCode + " " + (data == null ? "" : data.getExtras()));
                shadowOf(caller).callOnActivityResult(requestCode, resultCode, data);
            }
            // The caller is resumed before the finished screen is stopped and destroyed.
            screens.get(i - 1).resume();
            controller.stop().destroy();
        }
        return changed;
    }

    /**
     * Returns a class only for components in this app's own package that can be loaded; anything
     * else is treated as an outside app.
     */
    private static Class<?> screenClass(Intent intent) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean report() {
        boolean changed = false;
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts.size() < shown.size()) {
            // The toast's text is read from its shadow's "text" field by reflection.
            String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts.size())), "text");
            toasts.add(text);
            out("[toast] " + text);
            changed = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        while (dialogsSeen < dialogs.size()) {
            out("[dialog] " + texts(dialogs.get(dialogsSeen++).getWindow().getDecorView()));
            changed = true;
        }
        return changed;
    }

    /**
     * Joins the text of visible TextViews depth-first with " | ". A null or invisible view, and
     * all of its children, give an empty string.
     */
    static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return text.toString();
    }

    private static void out(String line) {
        if (print) {
            System.out.println(line);
        }
    }
}
