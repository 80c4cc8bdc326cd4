package com.belratec.medq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.Utils.Helpers;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import medqbackend.MedqBackend;

/** What the tests share: the backend stand-in, waiting for its answers, the app's preferences, and reading and tapping the screens. */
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

    /** Sends a form to a backend route (to make a test's own rows); returns the answer. */
    public static String post(String route, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("medq.base_url") + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough to hold every row (1080 x 6000) and returns the row at this position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in each row of the list, laid out as {@link #row} does. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The list's row at this position, bound by its adapter as the list binds it, but without laying the list out. */
    @SuppressWarnings("unchecked")
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the view with this id in each row of the list, bound as {@link #boundRow} does. */
    public static List<String> boundTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) boundRow(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The rows a list shows, once it shows any (laid out 20000 high): the texts of the given views of each row, joined by " | ". */
    public static List<String> rows(RecyclerView list, int... ids) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Taps after the adapters' double-tap guard (up to 3 s) has passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.performClick();
    }

    /** Taps the list's row (past the adapters' double-tap guard, once the list has an adapter) and starts the screen it opens. */
    public static <T extends Activity> T open(Activity from, RecyclerView list, int position, Class<T> next) {
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(list, position).performClick();
        T screen = start(next, nextStarted(from));
        settle();
        return screen;
    }

    /** Lets the answers to what a new screen asked for arrive, so that none lands in the next test. */
    private static void settle() {
        Duration quiet = Duration.ofMillis(300);
        long begin = System.nanoTime();
        waitUntil(() -> System.nanoTime() - begin >= quiet.toNanos() && MedqBackend.quietFor(quiet));
    }

    /** Types the place into the box and picks the first suggestion it offers. */
    public static void pickPlace(AutoCompleteTextView box, String place) {
        box.setText(place);
        waitUntil(() -> box.getAdapter().getCount() > 0);
        ListView suggestions = new ListView(box.getContext());
        suggestions.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the day in the date dialog that a tap on the view opens. */
    public static void pickDate(Activity screen, int view, LocalDate day) {
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a 640 x 480 PNG image of this name to external storage. */
    public static void writePng(String name) throws IOException {
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png",
                new File(Environment.getExternalStorageDirectory(), name));
    }

    /** Taps the screen's chooseFile button, picks these files of external storage and hands the picker's answer back. */
    @SuppressWarnings("unchecked")
    public static void pickFiles(Activity screen, String... names) {
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.chooseFile).performClick();
        Intent pick = nextStarted(screen);
        FilePickerActivity picker = start(FilePickerActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(2);
        for (String name : names) {
            int i = ((ArrayAdapter<String>) files.getAdapter()).getPosition(name);
            files.performItemClick(null, i, i);
        }
        root.getChildAt(3).performClick(); // Done
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(screen).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Pulls the screen's swipe_refresh down as a user's swipe does: its refresh listener runs. */
    public static void pullToRefresh(Activity screen) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Searches the screen's et_search for text that matches nothing, which hides its list, then reloads; waits until the list shows again. */
    public static void reloadAfterFruitlessSearch(Activity screen, Runnable reload) {
        ((TextView) screen.findViewById(R.id.et_search)).setText("matches nothing");
        View list = screen.findViewById(R.id.recyclerView);
        assertTrue(list.getVisibility() != View.VISIBLE);
        reload.run();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
    }
}
