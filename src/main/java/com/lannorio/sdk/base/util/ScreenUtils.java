/*
 * Static helpers that change or inspect an Activity's window: going full screen, locking the
 * orientation to the current rotation, making the status bar transparent, and detecting the
 * navigation bar and its height. hasNavigationBar combines a framework boolean resource with a
 * system property read through reflection, and getNavigationBarHeight only looks up the height
 * when that check passes. isNavigationBarShown instead inspects the live window: its flags and UI
 * visibility, then private inset fields of the decor view read through reflection. No state is
 * shared between calls.
 */
package com.lannorio.sdk.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {

    @TargetApi(16)
    public static void setFullScreen(Activity activity) {
        // The window flag is added before the decor view's UI visibility is set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @SuppressLint("WrongConstant")
    public static void lockOrientation(Activity activity) {
        // Failures are only printed, so an activity that rejects the request keeps its current
        // orientation.
        try {
            int orientation = getCurrentOrientation(activity);
            activity.setRequestedOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(21)
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // A color of 0 has zero alpha, so whatever lies behind the status bar shows through.
        activity.getWindow().setStatusBarColor(0);
    }


    // Maps the current display rotation to a requested orientation, portrait unless already locked to portrait
    static int getCurrentOrientation(Activity activity) {
        // If the requested orientation is already portrait, the result is portrait whatever the
        // rotation; otherwise rotation 0 keeps the portrait default.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            switch(rotation) {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    break;
            }
        }

        return orientation;
    }

    public static boolean hasNavigationBar(Context context) {

        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource is absent, which leaves the default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the class passed as the receiver is ignored; a value of "1" forces
            // false, "0" forces true, and any other value or reflection failure keeps the resource
            // answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {
        // Stays 0 when there is no navigation bar or the dimension resource is missing; otherwise
        // the size is in pixels.
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = rs.getDimensionPixelSize(id);
            }
        }
        return result;
    }

    @RequiresApi(api = 16)
    public static boolean isNavigationBarShown(Window w) {
        boolean[] result = {false, false};// 前者代表有没有显示系统状态栏，后者代表有没有显示虚拟按键
        // A null window reports no navigation bar.
        if (w == null) {
            return result[1];
        }
        WindowManager.LayoutParams attrs = w.getAttributes();
        if (attrs != null) {
            // 系统状态栏判断
            result[0] = !((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 虚拟按键判断
            int systemVisibility = attrs.systemUiVisibility;
            ViewGroup rootView = (ViewGroup) w.getDecorView();
            // ORing in the decor view's window-wide visibility means a hide request made in either
            // place counts as hidden.
            systemVisibility |= rootView.getWindowSystemUiVisibility();
            boolean navHidden = (systemVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            boolean drawsSystemBarBackgrounds = (attrs.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
            // Only a provisional answer: it must still be confirmed by a nonzero inset below.
            result[1] = !navHidden && drawsSystemBarBackgrounds;
        }
        View decorView = w.getDecorView();
        Class decorViewClass = decorView.getClass();

        int bottomInset = 0;
        try {
            // Each inset is read from a private decor view field; a missing field prints the stack
            // trace and leaves that inset at 0.
            Field mLastBottomInset = decorViewClass.getDeclaredField("mLastBottomInset");
            mLastBottomInset.setAccessible(true);
            bottomInset = mLastBottomInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int rightInset = 0;
        try {
            Field mLastRightInset = decorViewClass.getDeclaredField("mLastRightInset");
            mLastRightInset.setAccessible(true);
            rightInset = mLastRightInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int leftInset = 0;
        try {
            Field mLastLeftInset = decorViewClass.getDeclaredField("mLastLeftInset");
            mLastLeftInset.setAccessible(true);
            leftInset = mLastLeftInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // rightInset ends up holding whichever inset carries the bar: bottom 0 and right 84 keeps
        // 84; bottom 0, left 84 and right 0 gives 84; bottom 126 gives 126; all zero gives 0.
        boolean navBarOnRight = bottomInset == 0 && rightInset > 0;// 导航栏在右侧
        if (!navBarOnRight) {
            if (bottomInset == 0 && leftInset > 0) {// 导航栏在左侧
                rightInset = leftInset;
            } else {
                rightInset = bottomInset;
            }
        }
        // The bar counts as shown only if the flag check passed and some inset is positive, so
        // all-zero insets always return false.
        result[1] = result[1] && rightInset > 0;

        return result[1];
    }
}
