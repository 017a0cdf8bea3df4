package com.galderix.kit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.widget.NineGridView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test fixture: lets the main looper and the backend calls run, and reads what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** About three seconds of app time, with short real waits for OkHttp's threads. */
    public static void letRun() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /** Starts the home screen, switches to the bottom bar's tab (R.id.bn_…) and lets it load. */
    public static HomeActivity home(int tab) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        letRun();
        return home;
    }

    /** The visible texts under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The visible text view showing exactly text, or null. */
    public static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first picture grid under view that holds pictures, or null. */
    public static NineGridView firstGrid(View view) {
        if (view instanceof NineGridView && ((NineGridView) view).getChildCount() > 0) return (NineGridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NineGridView found = firstGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks view, first checking that it is shown with a size (a user can reach it). */
    public static void tap(View view) {
        if (!(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0)) throw new AssertionError(view + " not shown with a size");
        view.performClick();
    }

    /** A finger down and up on the middle of view's place in its window, sent to the window's root, so whatever lies on top there takes it. */
    public static void touch(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        letRun();
    }

    /** Red photos in the device gallery (the media store the pickers read), read permissions granted. */
    public static void gallery(String... names) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (String name : names) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            android.net.Uri uri = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (android.database.Cursor c = app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                c.moveToFirst();
                java.io.File stored = new java.io.File(c.getString(0));
                stored.getParentFile().mkdirs();
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(android.graphics.Color.RED);
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(stored)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Clicks the nearest clickable view at or above the text view showing text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError(text + " not shown in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
