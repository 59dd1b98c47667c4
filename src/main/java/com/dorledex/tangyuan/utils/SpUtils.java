/*
 * Wraps the private preferences file ihome behind one static instance. Each save edits a single
 * key.
 */
package com.dorledex.tangyuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init is called once by the Application; a missing string is
 * "", a missing number 0 and a missing boolean false.
 */
public class SpUtils {
    private static SpUtils spUtils;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("ihome", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept so the instance does not hold on to an activity.
        spUtils = new SpUtils(context.getApplicationContext());
    }

    public static SpUtils start() {
        // Returns null until init has run.
        return spUtils;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a save already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
