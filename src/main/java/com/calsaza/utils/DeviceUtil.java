/*
 * Reads device identifiers and push settings from one private SharedPreferences file that every
 * method here opens by the same name. The advertising ID and the Android ID are each looked up
 * once and then cached under their own keys. An empty or "null" cached string triggers a fresh
 * lookup, and a random UUID is used when the platform returns an empty value. The advertising ID
 * lookup runs in an AsyncTask and reports through AdIdCallBack on the main thread. The push token,
 * push type and push-deny flag are plain getters and setters over the same file, defaulting to an
 * empty string, -1 and false.
 */
package com.calsaza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.calsaza.interfaces.AdIdCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeviceUtil {

    private static String SP_NAME = "OasGames_push";

    /**
     * Blocks while it asks Play services for the advertising ID, so it is only reached through
     * getAdidAsy's background thread. A cached value is returned untouched.
     */
    private static String adId(Context context) {
        String androidAdIdCached;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        androidAdIdCached = sharedPreferences.getString("androidAdIdCached", "");
        try {
            // A stored "null" string counts as absent, the same as an empty one.
            if (androidAdIdCached == null || androidAdIdCached.equals("") || androidAdIdCached.equals("null")) {
                AdvertisingIdClient.Info adi = AdvertisingIdClient.getAdvertisingIdInfo(context);
                androidAdIdCached = adi.getId();
                if (androidAdIdCached == null || androidAdIdCached.equals("")) {
                    androidAdIdCached = getUUID();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("androidAdIdCached", androidAdIdCached);

                // apply() writes in the background and exists from API 9 onward; older devices use
                // the blocking commit() instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        } catch (Exception e) {
            // Advertising ID unavailable: fall back to a random UUID and cache it
            androidAdIdCached = getUUID();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("androidAdIdCached", androidAdIdCached);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
        // Cache, lookup and both fallbacks all leave a non-null value here: a null Info object or
        // null ID ends in a UUID.
        return androidAdIdCached;
    }

    /**
     * Runs adId on an AsyncTask worker; the context passed to execute is ignored in favour of the
     * captured one. onPostExecute delivers the result to callBack on the main thread.
     */
    public static void getAdidAsy(final Context context,final AdIdCallBack callBack) {
        new AsyncTask<Context, Void, String>() {

            @Override
            protected String doInBackground(Context... params) {
                return adId(context);
            }


            @Override
            protected void onPostExecute(String result) {
                callBack.finish(result);
            }
        }.execute(context);
    }


    private static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Follows the same cache-then-lookup flow as adId, but runs on the calling thread. On any
     * exception it returns an empty string instead of a UUID.
     */
    public static String getAndroidId(Context context) {

        String androidIdCached = "";


        try {
            SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            androidIdCached = preferences.getString("androidIdCached", "");
            if (androidIdCached == null || androidIdCached.equals("") || androidIdCached.equals("null")) {
                androidIdCached = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidIdCached == null || androidIdCached.equals("")) {
                    androidIdCached = getUUID();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("androidIdCached", androidIdCached);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            androidIdCached = "";
        }
        return androidIdCached;
    }

    /**
     * Returns "" when no token has been saved.
     */
    public static String getLocalToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString("TOKEN", "");
    }

    /**
     * commit() finishes the disk write before returning, unlike the apply() used for the cached
     * IDs.
     */
    public static void setLocalToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TOKEN", token);
        editor.commit();
        Log.e("yy", "save the token");
    }

    /**
     * The -1 default equals PushType.PUSH_NONE's value when nothing has been saved.
     */
    public static int getLocalPushType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("PUSH_TYPE", -1);
    }

    public static void setLocalPushType(Context context, int pushType) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PUSH_TYPE", pushType);
        editor.commit();
        Log.e("yy", "save the pushType");
    }

    /**
     * Defaults to false, so push counts as allowed until setLocalPushDeny stores true.
     */
    public static boolean getLocalPushDeny(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("PUSH_DENY", false);
    }

    /**
     * Builds a new SimpleDateFormat with the default locale on each call; an invalid pattern
     * throws IllegalArgumentException.
     */
    public static String getTimeStringFormat(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Saved with a synchronous commit(), like the token and push type.
     */
    public static void setLocalPushDeny(Context context, boolean isDeny) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PUSH_DENY", isDeny);
        editor.commit();
        Log.e("yy", "save the push isDeny");
    }


}
