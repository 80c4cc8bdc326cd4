/*
 * Starts the app the way a device launcher would. startLauncher asks the package manager for the
 * MAIN/LAUNCHER activity of the app's own package, builds that class through Robolectric with the
 * launcher intent, and idles the main looper. The start test starts the backend, launches the app
 * and renders the decor view to target/screens/start.png. It runs on a 360x640dp xhdpi screen with
 * native graphics so the PNG holds real pixels. Other tests reuse startLauncher to reach the login
 * screen.
 */
package com.belratec.medq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README: the start command): starts the activity that the
 * manifest names MAIN/LAUNCHER, with the backend stand-in, and writes what it shows to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Starts the launcher activity as the device's launcher would. */
    public static Activity startLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        List<ResolveInfo> found = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Only the first match is used; if no launcher activity matches, get(0) throws. Setting
        // the class name makes the intent explicit, like the one a launcher sends.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass(found.get(0).activityInfo.name), launcher)
                .setup().get();
        // Runs the work the activity posted while starting, for example a redirect for a logged-in
        // user.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so callers need no throws clause; a manifest naming a
            // class that cannot be loaded fails here.
            throw new IllegalStateException(e);
        }
    }

    /** Writes the activity's window as a PNG under target/screens/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi (2x) a full 360x640dp window
        // is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; its result is not checked, and an existing
        // directory is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        // Prints whatever MedqBackend.start() returns before the app is launched, so the app's
        // first requests find the backend running.
        System.out.println("Backend stand-in: " + medqbackend.MedqBackend.start());
        Activity activity = startLauncher();
        System.out.println("Started " + activity.getClass().getName() + "; screen: "
                + screenshot(activity, "start").getAbsolutePath());
    }
}
