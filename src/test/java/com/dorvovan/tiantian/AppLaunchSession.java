/*
 * Drives the app under Robolectric as one session: launch opens the first screen, then act
 * performs each step and show runs the looper and prints the screen. A Deque of Screen objects,
 * front first, stands in for the activity stack; open pushes screens by intent flags, and follow,
 * called on every tick of run, drops finishing screens, delivers results and routes new starts
 * through started. Lookups search the windows list front first, and touch turns points into
 * MotionEvents on a window's root. pickRequest, outside and the toast and notification counters
 * carry state between steps.
 */
package com.dorvovan.tiantian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import server.StandInServer;

/**
 * The host's part of a start (run by AppLauncher, not a test): starts the server stand-in, launches the
 * manifest's launcher (or -Dapp.activity with -Dapp.extras=k=v,...), runs the main looper, keeps the activity
 * stack as Android does, follows the activities and dialogs the app opens, and prints each screen's visible
 * texts and controls with their centres (pixels of the window in front). -Dapp.steps is what a user's hand,
 * the system, the phone and the other side do, separated by ';' (the README lists them). The last screen is
 * saved as a PNG (-Dapp.screenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = AppLaunchSession.TaskShadow.class)
public class AppLaunchSession {
    /** One activity on the stack and the request code it was started with (-1: no result asked). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * When this screen finishes, follow hands its result to the new front only if this is 0 or
         * more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Activity.finishAffinity() as Android does it: the activities below in the task finish too. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Set on the first call and never cleared; follow reads it on every pass and then finishes
         * every screen on the session's stack.
         */
        boolean finishedAffinity;

        @Implementation
        @Override
        protected void finishAffinity() {
            finishedAffinity = true;
            super.finishAffinity();
        }
    }

    /** The system gallery's media provider: a picked file's content URI, its DATA column and its bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so pick can add to it without a handle on the provider Robolectric builds; a
         * file's index here is the last segment of its URI, so the first pick is .../media/0.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI not ending in a number, such as a collection URI, gets an empty cursor with
            // only the DATA column.
            if (!uri.getLastPathSegment().matches("\\d+")) {
                return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            }
            // The segment is used as a list index: .../media/2 reads the third picked file.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE});
            cursor.addRow(new Object[] {file.getAbsolutePath(), file.getName(), file.length(), getType(uri)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Chosen by file name only: photo.PNG gives image/png, and every other name, .gif
            // included, gives image/jpeg.
            return files.get(Integer.parseInt(uri.getLastPathSegment())).getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A step that the screen in front cannot take: the start stops there with this message. */
    public static class StepFailed extends RuntimeException {
        /**
         * Thrown out of act, it leaves launch through the finally, so the last screen's screenshot
         * is still written.
         */
        StepFailed(String message) {
            super(message);
        }
    }

    /**
     * Front is the top activity: push, peek and pop work on it, and iteration runs from the front
     * down to the first screen.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    private Intent pickRequest;
    private Intent outside;
    /**
     * -1 when no outside screen is pending; while 0 or more, back cancels it and permission
     * answers do not reach the activity.
     */
    private int outsideRequest = -1;
    /**
     * Counts already printed, so show prints only what came after the previous step.
     */
    private int toasts;
    private int notifications;
    private Application app;
    /**
     * Kept from the start so a network step other than off can restore the same connection after
     * network:off set it to null.
     */
    private android.net.NetworkInfo network;
    /**
     * One 360 by 640 bitmap reused for every draw; its pixels are never read.
     */
    private Bitmap frame;

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        AppTestSupport.onAndroidVm();
        app = RuntimeEnvironment.getApplication();
        network = ((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Robolectric.setupContentProvider(Gallery.class, "media");
        open(start(), -1);
        show("start");
        // Prints only if the app calls System.exit during the steps; the hook is removed in the
        // finally, so a normal end prints nothing.
        Thread exited = new Thread(() -> System.out.println("== the app has ended its process (System.exit)"));
        Runtime.getRuntime().addShutdownHook(exited);
        try {
            // Steps are split on ';' and trimmed; an unset property yields one empty string, which
            // the check below skips, so only the start is shown.
            for (String step : System.getProperty("app.steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    act(step.trim());
                    show(step.trim());
                }
            }
        } finally {
            Runtime.getRuntime().removeShutdownHook(exited);
            screenshot();
        }
    }

    /** The first screen: -Dapp.activity (with -Dapp.extras) if named, else the manifest's launcher. */
    private Intent start() {
        String name = System.getProperty("app.activity", "");
        // With app.activity set but no app.extras, split gives one empty string, which extras
        // skips because it has no '='.
        return name.isEmpty() ? launcher() : extras(new Intent().setClassName(app, name), System.getProperty("app.extras", "").split(","));
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Extras typed as key=value (a string), key=int:5, key=long:5 or key=boolean:true. */
    private static Intent extras(Intent intent, String[] pairs) {
        for (String pair : pairs) {
            if (!pair.contains("=")) {
                continue;
            }
            // Split at the first '=' only: url=a=b gives key url and string a=b, count=int:5 an
            // int extra 5, and name=long stays the string long.
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(key, Long.parseLong(value.substring(5)));
            } else if (value.startsWith("boolean:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(8)));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    private Screen find(Class<?> cls) {
        for (Screen s : stack) {
            // Scans from the front, so the topmost unfinished screen of exactly this class wins;
            // subclasses do not match.
            if (s.controller.get().getClass() == cls && !s.controller.get().isFinishing()) {
                return s;
            }
        }
        return null;
    }

    /** Starts a screen as Android does, honouring the intent's flags on the stack. */
    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        // Taken before any flag handling finishes screens, so it is the screen that was in front
        // when the start was asked.
        Screen below = stack.peek();
        // NEW_TASK with CLEAR_TASK only marks every screen finishing; find then ignores them, so a
        // new instance is created, and follow removes the old ones.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(s -> s.controller.get().finish());
        }
        Screen existing = find(cls);
        // An existing instance is reused only with REORDER_TO_FRONT or CLEAR_TOP; otherwise every
        // start creates a new screen.
        if (existing != null && (flags & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // Iteration runs from the front, so this finishes exactly the screens above the
                // existing one and stops there.
                for (Screen s : stack) {
                    if (s == existing) {
                        break;
                    }
                    s.controller.get().finish();
                }
            }
            // CLEAR_TOP without SINGLE_TOP recreates the activity; REORDER_TO_FRONT alone, or
            // CLEAR_TOP with SINGLE_TOP, keeps the instance and hands it the new intent.
            boolean again = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0;
            if (!again) {
                if (existing != below) {
                    // Android's order for switching screens: the old front pauses, the reused one
                    // moves up, gets the intent and resumes, and only then does the old front
                    // stop.
                    below.controller.pause();
                    stack.remove(existing);
                    stack.push(existing);
                    existing.controller.newIntent(intent).restart().resume();
                    below.controller.stop();
                } else {
                    existing.controller.newIntent(intent);
                }
                return;
            }
            // The old instance is finished and the code falls through to build a fresh one on top;
            // follow later removes the finished one.
            existing.controller.get().finish();
        }
        // Same order as on a device: pause the front, create the new screen, then stop the old
        // one.
        if (below != null) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent);
        stack.push(new Screen(next, requestCode));
        AppTestSupport.setUp(next);
        if (below != null) {
            below.controller.stop();
        }
    }

    /** Runs the main looper while the app's threads work, drawing the screens as frames, and follows the app. */
    private void run(double seconds) throws Exception {
        // The deadline is checked after each tick, so even run(0) makes one 50 ms tick; the loop
        // also stops once the stack empties.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            draw();
        } while (System.nanoTime() < end && !stack.isEmpty());
    }

    /** Scrolls, pagers, drawers and animations move on when a frame is drawn, as on a device. */
    private void draw() {
        if (frame == null) {
            frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        }
        // Drawing is what advances scrolls and animations; the frame itself is only a canvas to
        // draw on.
        for (View root : windows()) {
            root.draw(new Canvas(frame));
        }
    }

    private void follow() throws Exception {
        // Repeats until a pass changes nothing, so a chain such as a screen finishing, its result
        // arriving and the new front starting another screen settles in one call.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            changed = false;
            for (Screen s : new ArrayList<>(stack)) {
                // Any screen that called finishAffinity finishes every screen on the stack, those
                // above it included.
                if (((TaskShadow) Shadow.extract(s.controller.get())).finishedAffinity) {
                    stack.forEach(other -> other.controller.get().finish());
                }
            }
            for (Screen s : new ArrayList<>(stack)) {
                // Finishing screens behind the front are removed and destroyed directly, with no
                // result delivery; the front is left for the branch below.
                if (s != stack.peek() && s.controller.get().isFinishing()) {
                    stack.remove(s);
                    s.controller.destroy();
                    changed = true;
                }
            }
            // The loop above never removes the front and the outer condition keeps the stack
            // non-empty, so top() is set here.
            ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                // Consumes the application's next recorded start as well, so that record moves in
                // step with the activity's.
                shadowOf(app).getNextStartedActivity();
                started(started.intent, started.requestCode);
                changed = true;
            } else if (top().isFinishing()) {
                Screen done = stack.pop();
                done.controller.pause();
                if (!stack.isEmpty()) {
                    // Only a screen started for a result answers, with the intent it was started
                    // with, its result code and its result data.
                    if (done.requestCode >= 0) {
                        shadowOf(top()).receiveResult(done.controller.getIntent(), shadowOf(done.controller.get()).getResultCode(),
                                shadowOf(done.controller.get()).getResultIntent());
                    }
                    // A new front that is itself finishing is not resumed; the next pass pops it
                    // in turn.
                    if (!top().isFinishing()) {
                        stack.peek().controller.restart().resume();
                    }
                }
                done.controller.stop().destroy();
                changed = true;
            }
        }
    }

    private void started(Intent intent, int requestCode) throws Exception {
        // Opened in the session only if the intent names this app's package and resolves to one of
        // its activities; anything else is recorded and printed, not run.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
                && app.getPackageManager().resolveActivity(intent, 0) != null) {
            open(intent, requestCode);
        } else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            pickRequest = intent;
            System.out.println("-- " + (intent.getType() == null ? "camera" : "system picker for " + intent.getType()) + " asked (step pick:file answers it)");
        } else if (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            System.out.println("-- permission request (step grant or deny answers it)");
        } else {
            // Any other start, such as a browser or dialer intent, counts as an outside screen
            // that back can cancel.
            outside = intent;
            outsideRequest = requestCode;
            System.out.println("-- outside the app: " + intent);
        }
    }

    private void act(String step) throws Exception {
        // The verb runs to the first ':' and the rest is the argument: tap:stepNext gives tap and
        // stepNext, back gives back and an empty argument, room:cmd:u1:3=hi gives room and
        // cmd:u1:3=hi.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap":
                tap(view(arg), 0);
                break;
            case "touch":
            case "press": {
                // press holds for twice the long-press timeout so a long click fires; touch holds
                // 0, which touch turns into a 50 ms tap.
                long hold = verb.equals("press") ? ViewConfiguration.getLongPressTimeout() * 2L : 0;
                // Two integers like 120,300 are a point in the front window's pixels; any other
                // argument is a shown text or content description.
                if (arg.matches("\\d+,\\d+")) {
                    String[] p = arg.split(",");
                    touch(windows().get(0), new float[] {Float.parseFloat(p[0]), Float.parseFloat(p[1])}, null, hold);
                } else {
                    tap(viewWithText(arg), hold);
                }
                break;
            }
            case "drag": {
                String[] p = arg.split(",");
                float[] from = {Float.parseFloat(p[0]), Float.parseFloat(p[1])};
                float[] to = {Float.parseFloat(p[2]), Float.parseFloat(p[3])};
                // A fifth number sets the duration in ms, 300 by default: drag:180,500,180,100
                // swipes up.
                touch(windows().get(0), from, to, p.length > 4 ? Long.parseLong(p[4]) : 300);
                break;
            }
            case "type":
                ((TextView) view(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "sms": {
                String phone = arg.substring(arg.indexOf('=') + 1);
                String code = StandInServer.start().smsCode(phone);
                System.out.println("-- SMS to " + phone + ": " + code);
                ((TextView) view(arg.substring(0, arg.indexOf('=')))).setText(code);
                break;
            }
            case "set":
                set(view(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
                break;
            case "row":
                row(arg.split(":"));
                break;
            case "back": {
                // Back goes to the first case that applies: a closed app fails the step, a pending
                // outside screen is cancelled, a dialog of the front activity closes, else the
                // activity handles it.
                Dialog dialog = dialog();
                if (stack.isEmpty()) {
                    throw new StepFailed("the app has closed");
                } else if (outsideRequest >= 0) {
                    // The outside screen counts as the one in front, so back returns
                    // RESULT_CANCELED to its requester and clears the pending state.
                    shadowOf(top()).receiveResult(outside, Activity.RESULT_CANCELED, null);
                    outsideRequest = -1;
                } else if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "grant":
            case "deny": {
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, verb.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (verb.equals("grant")) {
                    // Granting also records the permissions on the application, so the app's later
                    // permission checks succeed.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                // While an outside screen is pending, the answer only records the grant and the
                // activity is not called back.
                if (outsideRequest >= 0) {
                    break;
                }
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "pick":
                pick(new File(arg));
                break;
            case "wait":
                run(Double.parseDouble(arg));
                return;
            case "open":
                // open:class,key=value,... starts a screen with no request code; the class name is
                // the first element, which extras skips because it has no '='.
                open(extras(new Intent().setClassName(app, arg.split(",")[0]), arg.split(",")), -1);
                break;
            case "relaunch":
                // Tears down the whole stack, the front with pause and stop, the rest only
                // destroyed, then opens the start screen again in the same process, so the app's
                // static state survives.
                stack.pop().controller.pause().stop().destroy();
                while (!stack.isEmpty()) {
                    stack.pop().controller.destroy();
                }
                open(start(), -1);
                break;
            case "alarm": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
                ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                if (next == null) {
                    throw new StepFailed("no alarm is set");
                }
                System.out.println("-- the alarm set for " + new java.util.Date(next.getTriggerAtMs()) + " goes off");
                alarms.fireAlarm(next);
                break;
            }
            case "notification":
                // notification:1 sends the content intent of the first posted notification, the
                // numbering show prints.
                shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                        .getAllNotifications().get(Integer.parseInt(arg) - 1).contentIntent.send();
                break;
            case "push":
                // push:message:hello|{...}, push:received:{...} or push:opened:{...}: the kind
                // runs to the next ':' and the rest is passed on.
                push(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
                break;
            case "network":
                StandInServer.start().offline = arg.equals("off");
                shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(arg.equals("off") ? null : network);
                break;
            case "room":
                // Split into at most three parts so a command's text may itself contain ':'.
                room(arg.split(":", 3));
                break;
            default:
                throw new StepFailed("unknown step " + step);
        }
    }

    /** The windows in front, the front one first: the dialog, the popup, the activity. */
    private List<View> windows() {
        // Front first, so the first match in view and viewWithText is the frontmost one.
        List<View> roots = new ArrayList<>();
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first; its context is unwrapped through ContextWrappers to the owning
        // activity, and only a showing dialog of the front activity counts.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.content.Context owner = dialogs.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static boolean shown(View view) {
        // Needs both the shown flag and a visible rectangle, so views scrolled fully off screen or
        // with no area count as not shown.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The shown view with this id in the windows in front (the front one first). */
    private View view(String idName) {
        // Looked up in the app's resources first and in android's second, so android ids such as
        // text1 can be named too.
        int own = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        int id = own != 0 ? own : app.getResources().getIdentifier(idName, "id", "android");
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, v -> v.getId() == id, found);
        }
        // Fallback for a view that is shown but not on screen, such as one below a scroll; tap
        // then scrolls it into view.
        for (View root : windows()) {
            View below = root.findViewById(id);
            if (found.isEmpty() && below != null && below.isShown()) {
                found.add(below);
            }
        }
        if (found.isEmpty()) {
            throw new StepFailed("no shown view #" + idName + " on the screen");
        }
        return found.get(0);
    }

    private View viewWithText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            // Matches the trimmed text exactly, or the whole content description: a label "  Next
            // " is found by Next.
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)
                    || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription()), found);
        }
        if (found.isEmpty()) {
            throw new StepFailed("no shown text \"" + text + "\" on the screen");
        }
        return found.get(0);
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (!shown(view)) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    /** A finger on the view's centre, brought on screen first as the user scrolls to it. */
    private void tap(View view, long hold) throws Exception {
        // Scrolls the ancestors so the whole view is on screen at once, then runs 0.1 s so the
        // layout settles before the position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        run(0.1);
        if (!view.isEnabled()) {
            System.out.println("-- " + describe(view) + " is disabled: the tap does nothing");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window pixels, sent to the view's root: a 100 by 40 view at 20,300 is
        // touched at 70,320.
        touch(view.getRootView(), new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f}, null, hold);
    }

    /** A finger down at one point (pixels of the window), held, or moved to another, then lifted. */
    private void touch(View root, float[] from, float[] to, long ms) throws Exception {
        long down = SystemClock.uptimeMillis();
        dispatch(root, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // One move per 16 ms frame, at least 5: a 300 ms drag makes 18 moves, each after 16 ms of
        // looper time.
        int moves = to == null ? 0 : (int) Math.max(5, ms / 16);
        for (int i = 1; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / moves));
            // Linear steps; at the last move the finger is exactly at the end point.
            dispatch(root, down, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / moves, from[1] + (to[1] - from[1]) * i / moves);
        }
        if (to == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(ms, 50)));
        }
        dispatch(root, down, MotionEvent.ACTION_UP, to == null ? from[0] : to[0], to == null ? from[1] : to[1]);
    }

    private static void dispatch(View root, long down, int action, float x, float y) {
        // Every event of one gesture carries the same down time, which is how views tell it from a
        // new gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** row:list:position[:control id]: the row brought on screen, then a finger on it (or on its control). */
    private void row(String[] arg) throws Exception {
        View list = view(arg[0]);
        int position = Integer.parseInt(arg[1]);
        View row;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            run(0.1);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        } else {
            if (list instanceof AbsListView) {
                ((AbsListView) list).setSelection(position);
                run(0.1);
            }
            // AdapterView children are only the visible rows, indexed from the first visible one:
            // position 12 with row 10 first is child 2; a row out of view gives null and the step
            // fails.
            row = ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
        }
        if (row != null && arg.length > 2) {
            row = row.findViewById(app.getResources().getIdentifier(arg[2], "id", app.getPackageName()));
        }
        if (row == null) {
            throw new StepFailed("no row " + arg[1] + (arg.length > 2 ? " with #" + arg[2] : "") + " in #" + arg[0]);
        }
        tap(row, 0);
    }

    /** A spinner's item (by its text) or a date picker's date (yyyy-MM-dd), chosen as the user does. */
    private void set(View view, String value) {
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                // Compares each item's string form, so custom objects are matched by toString; the
                // first equal item is selected.
                if (String.valueOf(spinner.getItemAtPosition(i)).equals(value)) {
                    spinner.setSelection(i);
                    return;
                }
            }
            throw new StepFailed("the spinner has no item " + value);
        }
        // Any view that is not a Spinner is taken as a DatePicker; the step's month 1 to 12
        // becomes the picker's 0 to 11.
        String[] date = value.split("-");
        ((DatePicker) view).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
    }

    /** The system's answer to the picker or camera: the gallery's content URI of the file, or the photo written. */
    private void pick(File file) throws Exception {
        Intent result = new Intent();
        // For the camera, the file's bytes are written to the URI the app passed in EXTRA_OUTPUT,
        // and the result carries no data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pickRequest.getAction())) {
            try (InputStream in = Files.newInputStream(file.toPath());
                 OutputStream out = app.getContentResolver().openOutputStream(pickRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                in.transferTo(out);
            }
        } else {
            // For a picker, the file joins Gallery's list and the URI ends with its index, so the
            // first pick of a session is .../media/0.
            Gallery.files.add(file.getAbsoluteFile());
            result.setData(Uri.parse("content://media/external/images/media/" + (Gallery.files.size() - 1)));
        }
        shadowOf(top()).receiveResult(pickRequest, Activity.RESULT_OK, result);
    }

    /** What the push service does: a custom message (text|extras), or a notification received or opened (extras). */
    private void push(String kind, String arg) {
        // Limited to this app's package, with its package name as category, so only this app's
        // receivers get it.
        Intent intent = new Intent().setPackage(app.getPackageName()).addCategory(app.getPackageName());
        if (kind.equals("message")) {
            // message:hello|{"k":1} sends hello as the message and {"k":1} as extras; without '|'
            // the extras are {}.
            intent.setAction(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, arg.split("\\|", 2)[0]);
            arg = arg.contains("|") ? arg.substring(arg.indexOf('|') + 1) : "{}";
        } else {
            intent.setAction(kind.equals("opened") ? JPushInterface.ACTION_NOTIFICATION_OPENED : JPushInterface.ACTION_NOTIFICATION_RECEIVED);
            // The id comes from the uptime clock, so successive pushes usually get different ids.
            intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, (int) SystemClock.uptimeMillis());
        }
        app.sendBroadcast(intent.putExtra(JPushInterface.EXTRA_EXTRA, arg));
    }

    /** The other side of a live room: room:enter:user, room:leave:user, room:cmd:user:id=text, as TRTC reports them. */
    private void room(String[] arg) throws Exception {
        // The listener the app set on TRTC's shared instance is read by reflection from its
        // non-public field, and its callbacks are then called as if a remote user acted.
        java.lang.reflect.Field field = TRTCCloud.class.getDeclaredField("listener");
        field.setAccessible(true);
        TRTCCloudListener listener = (TRTCCloudListener) field.get(TRTCCloud.sharedInstance(app));
        String user = arg[1];
        switch (arg[0]) {
            case "enter":
                // Entering reports the user, then video and audio available; leaving reverses that
                // order, ending with the exit.
                listener.onUserEnter(user);
                listener.onUserVideoAvailable(user, true);
                listener.onUserAudioAvailable(user, true);
                break;
            case "leave":
                listener.onUserVideoAvailable(user, false);
                listener.onUserAudioAvailable(user, false);
                listener.onUserExit(user, 0);
                break;
            default:
                String cmd = arg[2];
                // cmd 3=hello gives command id 3, sequence 1 and the UTF-8 bytes of hello.
                listener.onRecvCustomCmdMsg(user, Integer.parseInt(cmd.substring(0, cmd.indexOf('='))), 1,
                        cmd.substring(cmd.indexOf('=') + 1).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void show(String after) throws Exception {
        // Every show first runs the looper for app.run.seconds, 4 by default, so the screen
        // printed is the one after the step has settled.
        run(Double.parseDouble(System.getProperty("app.run.seconds", "4")));
        System.out.println("== after " + after + ": " + (stack.isEmpty() ? "the app has closed" : top().getClass().getName()));
        if (stack.isEmpty()) {
            return;
        }
        printTexts(top().getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("  dialog " + dialog().getClass().getName() + ":");
            printTexts(dialog().getWindow().getDecorView(), "    ");
        }
        if (popup() != null) {
            System.out.println("  popup:");
            printTexts(popup().getContentView(), "    ");
        }
        // Only a rise in the toast count prints, and then only the latest text, so two toasts in
        // one step show as one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Numbered from 1 in posting order, continuing from the last show: the numbers the
        // notification step takes.
        for (int i = notifications; i < shown.size(); i++) {
            System.out.println("  notification " + (i + 1) + ": " + shown.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + shown.get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notifications = shown.size();
    }

    private static String describe(View view) {
        String id = "";
        // Views without an id print none; a generated id with no resource name prints in hex.
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generatedId) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window pixels, the coordinates touch and press take.
        return view.getClass().getSimpleName() + id + " @" + (at[0] + view.getWidth() / 2) + "," + (at[1] + view.getHeight() / 2)
                + (view.isEnabled() ? "" : " disabled");
    }

    /** Texts, and controls without one (clickable, with an id), with their centres. */
    private static void printTexts(View view, String indent) {
        if (!shown(view)) {
            return;
        }
        // At most one line per view: text first, then a list with an id and its item count, a
        // pager with its 1-based page, or a clickable view with an id and no text inside; children
        // are walked in every case.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + describe(view) + "] " + ((TextView) view).getText());
        } else if ((view instanceof RecyclerView || view instanceof AdapterView) && view.getId() > 0) {
            int rows = view instanceof RecyclerView ? ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount()
                    : ((AdapterView<?>) view).getCount();
            System.out.println(indent + "[" + describe(view) + "] list of " + rows);
        } else if (view instanceof androidx.viewpager.widget.ViewPager && view.getId() > 0 && ((androidx.viewpager.widget.ViewPager) view).getAdapter() != null) {
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) view;
            System.out.println(indent + "[" + describe(view) + "] page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        } else if (view.isClickable() && view.getId() > 0 && !hasText(view)) {
            System.out.println(indent + "[" + describe(view) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Searches the whole shown subtree, so a clickable row that contains a label prints only the
     * label.
     */
    private static boolean hasText(View view) {
        List<View> texts = new ArrayList<>();
        collect(view, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, texts);
        return !texts.isEmpty();
    }

    private void screenshot() throws Exception {
        String png = System.getProperty("app.screenshot");
        // Nothing is written without a path or once the app has closed.
        if (png == null || png.isEmpty() || stack.isEmpty()) {
            return;
        }
        // A dialog's window is preferred; if it has not been laid out (width 0) the activity's is
        // used, and nothing is written if neither has a size.
        View decor = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor = top().getWindow().getDecorView();
        }
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + top().getClass().getName() + " written to " + png);
    }
}
