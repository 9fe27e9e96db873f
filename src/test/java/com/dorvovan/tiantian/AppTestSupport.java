package com.dorvovan.tiantian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginId;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * What the job tests share: the server stand-in back at its seed, the device's answers (permissions granted),
 * screens opened as the app opens them, a wait that runs the main looper while the app's threads work, and the
 * current app's teacher signed in by the app's own sign-in Work.
 */
public final class AppTestSupport {
    public static StandInServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppTestSupport() { }

    /**
     * Starts (once) and resets the server stand-in; stops the screens a previous test left running; Retrofit
     * runs as on Android. The user has granted the permissions the splash screen asks for.
     */
    public static StandInServer start() {
        // a Work a previous test left running ends first, so it neither meets this test's server nor its preferences
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        new com.dorvovan.tiantian.framework.worker.WorkWithSynch() {
            @Override
            public void doSynchWork() {
                drained.countDown();
            }
        }.start();
        try {
            waitUntil(() -> drained.getCount() == 0);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // stopped, finished ones too (as Android does), so their listeners no longer take this test's results
        for (ActivityController<?> c : opened) (c.get().isFinishing() ? c : c.pause()).stop();
        opened.clear();
        onAndroidVm();
        // ProtocolMgr keeps the context of the first test's application (one per process on a device):
        // dropped, so this test's requests carry this test's session.
        try {
            java.lang.reflect.Field pm = com.dorvovan.tiantian.framework.protocol.ProtocolMgr.class.getDeclaredField("instance");
            pm.setAccessible(true);
            pm.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Retrofit decides once per class loader by the VM's name whether it runs on Android, as on a device. */
    public static void onAndroidVm() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts the server and signs the seeded teacher in with the app's own id/password sign-in. */
    public static void signIn() throws InterruptedException {
        start();
        new WorkGetLoginId("teacher01", "123456").start();
        waitUntil(() -> !profile("tPassExam").isEmpty());
    }

    /** A value the app keeps in its MyProfile preferences ("" when unset). */
    public static String profile(String key) {
        String value = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile).getString(key);
        return value == null ? "" : value;
    }

    /**
     * Opens a screen with the intent the app sends, as Android would: created, started, resumed. As over a real
     * network, the server's answers to what the screen asks in onCreate arrive after it has started listening
     * (in onStart): the app's worker waits until then.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
        opened.add(c);
        return setUp(c);
    }

    /** Creates, starts and resumes the screen while the app's worker holds the Works it asks for until then. */
    public static <T extends Activity> T setUp(ActivityController<T> c) {
        java.util.concurrent.CountDownLatch up = new java.util.concurrent.CountDownLatch(1);
        new com.dorvovan.tiantian.framework.worker.WorkWithSynch() {
            @Override
            public void doSynchWork() {
                try {
                    up.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }.start();
        try {
            return c.setup().get();
        } finally {
            up.countDown();
        }
    }

    /** Closes the screens opened since start() as Android does when they are gone: destroyed (listeners and static references released). */
    public static void closeAll() {
        for (ActivityController<?> c : opened) (c.get().isFinishing() ? c : c.pause()).stop().destroy();
        opened.clear();
    }

    /** Leaves this screen for the next full-screen one, as Android does: paused and stopped (its listeners off). */
    public static void leave(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().stop();
        opened.removeIf(c -> c.get() == a);
    }

    /** Runs the main looper (its clock too) while the app's background work goes on, until done or 20 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean(); ) {
            if (System.nanoTime() > end) fail("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next start of this screen class by this screen, waiting for it. */
    public static Intent started(Activity a, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(expected.getName()));
        return next[0];
    }

    /** Waits until the screen, the latest dialog or the latest toast shows this text. */
    public static void waitForText(Activity a, String text) throws InterruptedException {
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains(text) || dialog().contains(text)
                || text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All texts shown in the view tree, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the latest dialog still showing ("" when none). */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** The server's JSON answer to a GET of this API v2 path in this session (token as the app sends it): its state seen from outside. */
    public static String apiGet(String path, String token) {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.service.example/v2/" + path).header("Authorization", token).build()).execute()) {
            return r.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the screen's latest request to the system picker with this file, as the user's pick. */
    public static void pick(Activity a, java.io.File file) throws InterruptedException {
        Intent[] request = new Intent[1];
        waitUntil(() -> (request[0] = shadowOf(a).getNextStartedActivity()) != null && Intent.ACTION_GET_CONTENT.equals(request[0].getAction()));
        shadowOf(a).receiveResult(request[0], Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }
}
