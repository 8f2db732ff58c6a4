/*
 * Starts the app under Robolectric with native graphics from the launch intent its package manager
 * reports, then follows the activities it starts for up to 20 rounds. The test keeps its own back
 * stack, dropping screens that finish and passing a finished screen's result to the one below.
 * When nothing more is started, the top activity is the one reported. Its visible text is printed
 * by a walk over its view tree, and its decor view is drawn into target/screen.png.
 */
package com.obralix.email2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, under Robolectric (the host here): the real Application, the manifest's launcher
 * activity, the looper run, each activity it starts followed; prints the activity that shows with its
 * visible text and writes a PNG of its screen to target/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Activity> stack = new ArrayDeque<>();
        // Each activity maps to the intent that created it, so that when it finishes,
        // receiveResult gets back the same request intent the activity below it used.
        Map<Activity, Intent> startedBy = new HashMap<>();
        // The cap of 20 bounds a chain of screens that keep starting one another. A screen that
        // starts one more screen and finishes takes two rounds: one to start the next screen, and
        // one to find that nothing else was started.
        for (int i = 0; i < 20; i++) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs the activity through creation up to a resumed, visible state before
                // the looper is idled.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                startedBy.put(activity, intent);
                // A screen that started this one and is already finishing is replaced, not kept
                // below it, so the stack holds only live screens.
                if (!stack.isEmpty() && stack.peek().isFinishing()) {
                    stack.pop();
                }
                stack.push(activity);
            }
            // Advances the main looper's clock by five seconds, so posts delayed by up to that
            // long run before the next start is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Activity top = stack.peek();
            // Takes the next intent the top activity started, or null when it started none.
            intent = shadowOf(top).getNextStartedActivity();
            // The size check means the last activity is never popped, so a finishing screen with
            // nothing below it is still the one shown.
            if (intent == null && top.isFinishing() && stack.size() > 1) {
                // the activity answered: hand its result to the one below, as the system does
                stack.pop();
                shadowOf(stack.peek()).receiveResult(startedBy.get(top),
                        shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                // No new intent is set, so the next round only idles again and lets the activity
                // below react to the result, which may start another screen.
                continue;
            }
            if (intent == null) {
                break;
            }
        }
        Activity shown = stack.peek();
        View root = shown.getWindow().getDecorView();
        System.out.println("Showing: " + shown.getClass().getName());
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println(text);
        // Before layout the decor view can report zero size; 320 by 470 is then used so the bitmap
        // can still be created.
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    /**
     * Depth-first, in child order: a view that is not VISIBLE is skipped with its whole subtree,
     * and each TextView with text adds one indented line. Subclasses of TextView such as buttons
     * and edit fields are included too.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
