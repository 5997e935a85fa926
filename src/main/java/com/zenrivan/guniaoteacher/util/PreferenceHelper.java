package com.zenrivan.guniaoteacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;

/**
 * Values kept on the device in SharedPreferences: study progress, sign-in day, indexes and flags.
 */
public class PreferenceHelper {
    private static final String NAME = "guniaoteacher";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(GuniaoApplication.getContext());
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Word game task number. */
    public static int getStudyTaskNO() {
        return prefs().getInt("studyTaskNO", 0);
    }

    public static void putStudyTaskNO(int studyTaskNO) {
        prefs().edit().putInt("studyTaskNO", studyTaskNO).apply();
    }

    /** Passed poem numbers, comma-joined. */
    public static String getTangshiTaskNO() {
        return prefs().getString("tangshiTaskNO", "");
    }

    public static void putTangshiNO(String tangshiTaskNO) {
        prefs().edit().putString("tangshiTaskNO", tangshiTaskNO).apply();
    }

    /** Daily study offsets "words#sentences#poems". */
    public static String getLessonsNO() {
        return prefs().getString("lessonsNO", "");
    }

    public static void putLessonsNO(String lessonsNO) {
        prefs().edit().putString("lessonsNO", lessonsNO).apply();
    }

    /** Today's daily study step "yyyyMMdd#step". */
    public static String getTodayStudyProgress() {
        return prefs().getString("todayStudyProgress", "");
    }

    public static void putTodayStudyProgress(String progress) {
        prefs().edit().putString("todayStudyProgress", progress).apply();
    }

    /** The user's coins kept on the device. */
    static int getMony() {
        return prefs().getInt("mony", 0);
    }

    static void putMony(int mony) {
        prefs().edit().putInt("mony", mony).apply();
    }

    /** The id this install made for itself. */
    static String getDeviceId() {
        return prefs().getString("deviceId", "");
    }

    static void putDeviceId(String deviceId) {
        prefs().edit().putString("deviceId", deviceId).apply();
    }
}
