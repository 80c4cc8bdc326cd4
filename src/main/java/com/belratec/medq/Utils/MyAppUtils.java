package com.belratec.medq.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the login state kept in Helpers.SHARED_PREF. The keys are the ones that
 * other screens also read directly: "loggedIn" ("1" when logged in), "token" (the auth token) and
 * "role_id".
 */
public class MyAppUtils {
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ROLE_ID = "role_id";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getIsLoggedIn(Context context) {
        return prefs(context).getString(KEY_LOGGED_IN, "0").equals("1");
    }

    public static void setLoggedIn(String loggedIn, Context context) {
        put(context, KEY_LOGGED_IN, loggedIn);
    }

    public static String getAuthToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void setAuthToken(String token, Context context) {
        put(context, KEY_TOKEN, token);
    }

    /**
     * Never null: "" when no role was stored.
     */
    public static String getRoleID(Context context) {
        return prefs(context).getString(KEY_ROLE_ID, "");
    }

    public static void setRoleID(String roleId, Context context) {
        put(context, KEY_ROLE_ID, roleId);
    }

    /**
     * The last device latitude as text, "" when none was stored yet.
     */
    public static String getLatitude(Context context) {
        return prefs(context).getString(KEY_LATITUDE, "");
    }

    public static void setLatitude(String latitude, Context context) {
        put(context, KEY_LATITUDE, latitude);
    }

    public static String getLongitude(Context context) {
        return prefs(context).getString(KEY_LONGITUDE, "");
    }

    public static void setLongitude(String longitude, Context context) {
        put(context, KEY_LONGITUDE, longitude);
    }

    public static boolean isConnect(Context context) {
        return NetworkCheck.isConnect(context);
    }

    public static String network_message() {
        return NetworkCheck.message();
    }

    public static String please_login_message() {
        return "Please login to continue";
    }
}
