/*
 * Resolves resource ids by name and type at run time, so this code needs no generated R class.
 */
package com.meltevia.integrate.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; an id is 0 when absent.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Looks in the app's own package. For example, name "login_way_list" with type "id" gives
        // that view id, or 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }
}
