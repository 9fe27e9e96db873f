package com.gardeto.teacher.tiantian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.dorvovan.tiantian.AppTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import server.StandInServer;

/**
 * What the older screens' job tests share: the server stand-in, the app's own sign-in, screens opened as the app
 * opens them, and a wait that runs the main looper while the app's background calls reach the server.
 */
final class LegacyTestSupport {
    static StandInServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private LegacyTestSupport() { }

    /**
     * Starts (once) and resets the server stand-in; ends what a previous test left running and empties the store its
     * late answers wrote to (a fresh install); Retrofit runs as on Android (callbacks on the main thread). The device
     * has granted the battery exemption.
     */
    static StandInServer start() throws Exception {
        closeAll();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        // FileProvider keeps each authority's roots in a static map, which outlives the folders of a test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppTestSupport.onAndroidVm();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Starts the server and signs in as the user would; returns the home intent the login screen starts. */
    static Intent signIn(String id, String password) throws Exception {
        start();
        return login(id, password);
    }

    static Intent login(String id, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editID, id);
        type(login, R.id.editPassword, password);
        login.findViewById(R.id.Loginbutton).performClick();
        return started(login, ReservationActivity.class);
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /**
     * Opens a screen with the intent the app sends (null: a plain one), as Android would: created, started, resumed.
     * What earlier screens started and nobody took is dropped, so started() sees this screen's starts.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Ends what a test's screens left running (call it @After): pauses them, waits for the home screen's watch
     * loop to end, and lets late answers land now rather than in the next test: until no call is on its way
     * (OkHttp names a call's thread after its URL) for a while, or 10 s.
     */
    static void closeAll() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            c.pause();
            if (c.get() instanceof ReservationActivity && ((ReservationActivity) c.get()).watchThread != null) ((ReservationActivity) c.get()).watchThread.join(3000);
        }
        opened.clear();
        for (int quiet = 0, i = 0; quiet < 6 && i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")) ? 0 : quiet + 1;
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The reservation list of the month of this seeded reservation (as the home screen opens it), loaded. */
    static ReservationListActivity monthOf(int reservationId) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(row("reservations", "id", reservationId).get("start_time_ts").getAsLong());
        ReservationListActivity list = open(ReservationListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)
                .putExtra("listcheck", "All").putExtra("year", c.get(Calendar.YEAR)).putExtra("month", c.get(Calendar.MONTH) + 1));
        waitUntil(() -> list.listView.getAdapter() != null && list.listView.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The row showing this reservation. */
    static int rowOf(AdapterView<?> list, int reservationId) {
        for (int i = 0; i < list.getCount(); i++) if (((Reservation2) list.getItemAtPosition(i)).getId() == reservationId) return i;
        throw new AssertionError("no row " + reservationId);
    }

    /** Taps a row or cell as the user would (the row's view, laid out or not). */
    static void pick(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps my info's menu item (signed in) and returns the intent of the screen it opens. */
    static Intent myInfoItem(int item, Class<?> screen) throws InterruptedException {
        MyinfoActivity my = open(MyinfoActivity.class);
        pick((AdapterView<?>) my.findViewById(R.id.myinfogrid), item);
        return started(my, screen);
    }

    /** A photo the user picks in the gallery: a JPEG written to file; the content URI the gallery returns answers its path and bytes on this resolver. */
    static Uri galleryImage(ContentResolver resolver, File file) throws Exception {
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Uri uri = Uri.parse("content://gallery.example/images/7");
        shadowOf(resolver).registerInputStream(uri, new FileInputStream(file));
        shadowOf(resolver).setCursor(uri, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void close() { }
        });
        return uri;
    }

    /** Runs the main looper (its clock too) while the app's background calls work, until done or 20 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean(); ) {
            if (System.nanoTime() > end) fail("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next screen (or outside intent) this screen starts, waiting for it. */
    static Intent started(Activity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next start of this screen class (a screen of the same test still finishing its calls may start others). */
    static Intent started(Activity a, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(expected.getName()));
        return next[0];
    }

    /** Waits until the screen or the latest dialog or toast shows this text. */
    static void waitForText(Activity a, String text) throws InterruptedException {
        waitUntil(() -> texts(a).contains(text) || dialog().contains(text) || text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitForText(Activity a, int id) throws InterruptedException {
        waitForText(a, str(id));
    }

    /** All texts shown in the view tree, one per line. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String texts(Activity a) { return texts(a.getWindow().getDecorView()); }

    /** The texts of the latest dialog still showing ("" when none). */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** A table of the server stand-in's older-API state, to check what a job changed there. */
    static JsonArray rows(String table) throws Exception {
        Field db = StandInServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(server)).getAsJsonObject("legacy").getAsJsonArray(table);
    }

    /** A row of it, also to set up a case the seed has not (e.g. a lesson now). */
    static JsonObject row(String table, String key, Object value) throws Exception {
        for (JsonElement e : rows(table)) if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        throw new IllegalArgumentException(table + " " + value);
    }

    /** Moves a seeded reservation (and its end) to start this many minutes from now, booked. */
    static JsonObject startsIn(int reservationId, int minutes) throws Exception {
        JsonObject r = row("reservations", "id", reservationId);
        long start = Instant.now().toEpochMilli() / 60000 * 60000 + minutes * 60000L;
        r.addProperty("start_time_ts", start);
        r.addProperty("status", "ok");
        r.addProperty("end_time_ts", start + r.get("duration").getAsLong() * 60000);
        return r;
    }
}
