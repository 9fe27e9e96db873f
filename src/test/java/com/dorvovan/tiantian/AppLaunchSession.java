package com.dorvovan.tiantian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The host's part of a start (run by AppLauncher, not a test): starts the server stand-in, launches the
 * manifest's launcher (or -Dapp.activity with -Dapp.extras=k=v,...), runs the main looper, follows the
 * activities and dialogs the app opens, and prints each screen's visible texts. -Dapp.steps is what a
 * user's hand does, separated by ';': tap:id, row:id:position, type:id=text, back, grant, deny, pick:file,
 * wait:seconds. The last screen is saved as a PNG (-Dapp.screenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLaunchSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private Intent pickRequest;
    private int pickCode;
    private int toasts;
    private Application app;

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        AppTestSupport.onAndroidVm();
        app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
            for (String extra : System.getProperty("app.extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        open(intent, -1);
        show("start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                act(step.trim());
                show(step.trim());
            }
        }
        screenshot();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent);
        stack.push(next);
        requestCodes.push(requestCode);
        next.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /** Runs the main looper while the app's threads work, then follows what the app started or finished. */
    private void run(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        } while (System.nanoTime() < end && !stack.isEmpty());
    }

    private void follow() throws Exception {
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(app).getNextStartedActivity();
            Intent intent = started.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
                    && app.getPackageManager().resolveActivity(intent, 0) != null) {
                open(intent, started.requestCode);
            } else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
                pickRequest = intent;
                pickCode = started.requestCode;
                System.out.println("-- system picker asked for " + intent.getType() + " (step pick:file answers it)");
            } else if (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                System.out.println("-- permission request (step grant or deny answers it)");
            } else {
                System.out.println("-- outside the app: " + intent);
            }
            return;
        }
        if (top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int code = requestCodes.pop();
            done.pause();
            if (!stack.isEmpty()) {
                if (code >= 0) {
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                if (!top().isFinishing()) {
                    stack.peek().restart().resume();
                }
            }
            done.stop().destroy();
        }
    }

    private void act(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "tap":
                find(arg).performClick();
                break;
            case "type":
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "row": {
                View list = find(arg.substring(0, arg.lastIndexOf(':')));
                int position = Integer.parseInt(arg.substring(arg.lastIndexOf(':') + 1));
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
                } else {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                    adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                }
                break;
            }
            case "back": {
                Dialog dialog = dialog();
                if (dialog != null) {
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
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "pick":
                shadowOf(top()).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(arg))));
                break;
            case "wait":
                run(Double.parseDouble(arg));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        if (dialog() != null) {
            view = dialog().getWindow().getDecorView().findViewById(id);
        }
        if (view == null && popup() != null) {
            view = popup().getContentView().findViewById(id);
        }
        if (view == null) {
            view = top().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("no view #" + idName + " on the screen");
        }
        return view;
    }

    private void show(String after) throws Exception {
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
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() > 0) {
                try {
                    id = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException generatedId) {
                    id = " #" + Integer.toHexString(view.getId());
                }
            }
            System.out.println(indent + "[" + view.getClass().getSimpleName() + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void screenshot() throws Exception {
        String png = System.getProperty("app.screenshot");
        if (png == null || stack.isEmpty()) {
            return;
        }
        View decor = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor = top().getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + top().getClass().getName() + " written to " + png);
    }
}
