/*
 * Shows the SDK's screens and strings in the language the game chose (GameConfig.language).
 */
package com.lannorio.sdk.base.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Sets the language on the context's resources and returns a context localised to it. An
     * empty code returns the context unchanged.
     */
    public static Context applyLanguage(Context context, String langCode) {
        if (TextUtils.isEmpty(langCode)) {
            return context;
        }
        Locale locale = "tw".equalsIgnoreCase(langCode) ? Locale.TRADITIONAL_CHINESE : new Locale(langCode);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /**
     * Keeps the application context for the SDK's resource and storage lookups and applies the
     * SDK language.
     */
    public static void onApplicationCreate(Application application) {
        DbHelper.setContext(application);
        applyLanguage(application, GameConfig.getInstance().language);
    }

    /**
     * A configuration change resets the app's locale, so the SDK language is applied again.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        applyLanguage(DbHelper.getContext(), GameConfig.getInstance().language);
    }
}
