package com.belratec.medq.Utils;

/**
 * Shared constants. SHARED_PREF is the name of the single preferences file of the app: the login
 * flag, the auth token, the role, the last location and the cached profile all live in it.
 */
public class Helpers {
    public static final String SHARED_PREF = "com.belratec.medq.prefs";
}
