package com.callazo.novel.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;

import app.prefs.UserPrefs;
import com.callazo.novel.R;

import java.util.Locale;

/**
 * Language and small display helpers of the legacy screens. They name the languages "EN", "BM"
 * and "IN"; UserPrefs stores the same choice as the locale codes "en", "ms" and "id".
 */
public class AppSettings {

    public static String getLanguage(Context context) {
        switch (UserPrefs.getLanguageCode()) {
            case "ms":
                return "BM";
            case "id":
                return "IN";
            default:
                return "EN";
        }
    }

    /**
     * Stores the language ("EN", "BM" or "IN") and applies its locale to the context's resources.
     */
    public static void changeLanguage(String language, Context context) {
        String code = language.equals("BM") ? "ms" : language.equals("IN") ? "id" : "en";
        UserPrefs.setLanguageCode(code);
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String getLanguageText(Context context) {
        switch (getLanguage(context)) {
            case "BM":
                return "Bahasa Malaysia";
            case "IN":
                return "Bahasa Indonesia";
            default:
                return "English";
        }
    }

    /**
     * "S" is a series still being written and "C" a completed one.
     */
    public static String getTitleStatusName(Context context, String status) {
        return context.getString("C".equals(status) ? R.string.status_completed : R.string.status_series);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
