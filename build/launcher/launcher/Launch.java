/*
 * Drives one activity of the app headlessly so its first screens can be checked from the command
 * line. main hands the class to JUnit, whose Robolectric runner calls start inside its sandbox.
 * start grants permissions, builds the first activity, then loops over the main looper, clicking
 * accepted dialog buttons and replacing current whenever a new activity is started. After the loop
 * it reports from current and from the latest dialog and toast, using find and texts, which are
 * two depth-first walks of a view tree.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of an app here: launches the activity named by -Dlaunch.activity under Robolectric,
 * runs the main looper for -Dlaunch.seconds, follows the activities it starts, accepts dialogs the way
 * a first-time user does (buttons named in -Dlaunch.accept), then prints what the screen shows and
 * writes a PNG of the window to -Dlaunch.png. Run through JUnitCore so Robolectric builds its sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /**
     * Exits with 0 only when the single test passes; each failure's stack trace is printed to
     * standard error first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest asks for is granted up front, so runtime checks pass
        // without a prompt; requestedPermissions is null when the manifest asks for none.
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // Labels are compared with trimmed button text but are not trimmed themselves, so
        // "OK,Allow" matches both buttons while "OK, Allow" leaves " Allow" unmatched.
        List<String> accept = Arrays.asList(System.getProperty("launch.accept", "").split(","));
        Activity current = Robolectric.buildActivity(
                Class.forName(System.getProperty("launch.activity")).asSubclass(Activity.class)).setup().get();
        // The deadline is wall-clock time, and each pass sleeps 100 ms, so the default of 8
        // seconds gives at most 80 passes.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 8);
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper's clock by 100 ms and runs whatever falls due, which
            // is what lets posted and delayed tasks fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the most recent dialog is checked, and at most one button is clicked per pass.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View button = find(dialog.getWindow().getDecorView(), accept);
                if (button != null) {
                    button.performClick();
                }
            }
            // Each pass takes one started intent off the queue. Intents without an explicit
            // component are dropped, and the intent is passed on so the new activity sees its
            // extras.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            // The real sleep gives background threads time to finish work, whose results the next
            // looper pass then delivers.
            Thread.sleep(100);
        }
        System.out.println("Screen: " + current.getClass().getName());
        System.out.println("Texts: " + texts(current.getWindow().getDecorView(), new ArrayList<>()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = current.getWindow().getDecorView();
        // The window measures 360x640 dp at xhdpi, so the bitmap is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("launch.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + System.getProperty("launch.png"));
    }

    /**
     * Pre-order search: the first visible, clickable TextView in tree order whose trimmed text is
     * in accept wins, whatever the order of accept.
     */
    private static View find(View view, List<String> accept) {
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && accept.contains(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), accept);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the text of every visible, non-empty TextView in pre-order to out and returns that
     * same list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
