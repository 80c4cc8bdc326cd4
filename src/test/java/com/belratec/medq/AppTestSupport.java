package com.belratec.medq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.Utils.Helpers;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import medqbackend.MedqBackend;

/** What the tests share: the backend stand-in, waiting for its answers, and the app's preferences. */
public final class AppTestSupport {
    /** Seed users of stubs/backend/medqbackend/seed.json. */
    public static final String PATIENT_PHONE = "9876543210";
    public static final String PATIENT_TOKEN = "5d0f3a9c1b7e4c28a6f2e8d41c9b7a30";

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once per JVM; the app reads its address from medq.base_url. */
    public static void startBackend() {
        MedqBackend.start();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the given one starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static SharedPreferences prefs() {
        return ApplicationProvider.getApplicationContext()
                .getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    }

    /** Stores a logged-in user as the OTP step does. */
    public static void logIn(String token, String roleId) {
        prefs().edit().putString("loggedIn", "1").putString("token", token).putString("role_id", roleId).commit();
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
