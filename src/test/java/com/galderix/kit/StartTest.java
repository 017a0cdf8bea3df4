/*
 * Drives the app from its launch intent through up to five further activities that it starts on
 * its own, then reports and snapshots whichever screen or dialog ends up on top. open builds and
 * sets up each activity, letRun advances the main looper's clock, collectTexts walks the visible
 * view tree and writePng renders the chosen view to a file. The backend is started inside the test
 * and stopped in an @After method.
 */
package com.galderix.kit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The start: runs the program in its host (Robolectric) the way a launcher does. It starts the
 * backend stand-in, launches the manifest's launcher activity, lets it run and follows the screens
 * it opens, then prints the screen it reaches (activity, dialog and visible texts) and writes a PNG
 * of it to target/start-screen.png. README: `mvn -B -q test -Dtest=StartTest`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartTest {

    /**
     * Runs even when the test fails, so the backend started in the test does not stay up
     * afterwards.
     */
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void theLauncherActivityRunsAndShowsAScreen() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity. If the package has none,
        // this returns null and open then fails when it reads the component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // Follow the screens the program opens by itself, as a person who only watches would.
        for (int i = 0; i < 5; i++) {
            letRun();
            // Each call takes the next recorded activity start, so intents are followed in the
            // order they were started.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An implicit intent without a component ends the walk, because open needs a concrete
            // class name.
            if (next == null || next.getComponent() == null) break;
            screen = open(next);
        }
        letRun();

        // The latest dialog is used only while it is still showing; a dismissed one falls back to
        // the activity's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(shown, texts);
        // The "with dialog" suffix is printed only when the captured view is not the activity's
        // decor view, which means a showing dialog was chosen.
        System.out.println("Screen: " + screen.getClass().getName()
                + (shown != screen.getWindow().getDecorView() ? " with dialog " + dialog.getClass().getName() : ""));
        for (String text : texts) System.out.println("  " + text);
        writePng(shown, new File("target/start-screen.png"));

        // Fails if the walk ends in an activity outside the app's own package.
        assertTrue(screen.getClass().getName().startsWith(app.getPackageName()));
        assertFalse("the screen shows no text", texts.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the component by reflection; the unchecked cast assumes that it
        // is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() moves the activity through create, start, resume and visible, so it is laid out
        // before its texts are read.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void letRun() {
        // Ten idle steps of 500 ms advance the paused main looper by five seconds in total, which
        // runs delayed posts due within that time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void collectTexts(View view, List<String> out) {
        // Views that are invisible or gone are skipped together with their whole subtree, so only
        // visible text is reported.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so a label of "  Hi " is stored as
            // "Hi".
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void writePng(View view, File file) throws Exception {
        // A view that has not been laid out has a width or height of 0, which createBitmap
        // rejects, so each side is at least 1 pixel.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing; the PNG is overwritten on each run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file.getPath());
    }
}
