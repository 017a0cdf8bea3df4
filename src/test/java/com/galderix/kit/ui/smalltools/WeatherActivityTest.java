package com.galderix.kit.ui.smalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * Weather: the forecast of the located place. The AMap client needs AMap's own servers for a fix,
 * which no test may call: the SDKs are not started here (App.initSdks, which gives AMap its privacy
 * consent, is left out), so the screen takes its no-client path, and the fix is handed to the app's
 * location listener (App) as the client delivers it; the screen then asks the backend stand-in for
 * that place's weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        App.city = null;
        App.district = null;
        App.latitude = null;
        App.longitude = null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheForecastOfTheLocatedPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy_consent", 0).edit().putBoolean("agreed", true).commit();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setLatitude(30.26);
        fix.setLongitude(120.13);
        ((App) app).onLocationChanged(fix);

        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup().get();

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !(texts.contains("杭州市") && texts.contains("今天")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            texts.clear();
            collect(weather.getWindow().getDecorView(), texts);
        }
        assertTrue("no forecast for the place: " + texts, texts.contains("杭州市") && texts.contains("今天"));

        // The 15-day grid: the first three cells sit small and side by side, icon, temperature and date inside each.
        ViewGroup grid = (ViewGroup) weather.binding.dailyRecycler;
        for (int i = 0; i < 100 && ((ImageView) grid.getChildAt(0).findViewById(R.id.avatar_image_834)).getDrawable() == null; i++) Screens.letRun();
        Screens.letRun();
        for (int i = 0; i < 3; i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            boolean inside = true;
            for (int c = 0; c < cell.getChildCount(); c++) inside &= cell.getChildAt(c).getRight() <= cell.getWidth() && cell.getChildAt(c).getBottom() <= cell.getHeight();
            assertTrue("cell " + i + " not small, beside the one before and inside the grid: " + cell.getLeft() + ".." + cell.getRight() + " x " + cell.getHeight(),
                    inside && cell.getLeft() >= (i == 0 ? 0 : grid.getChildAt(i - 1).getRight()) && cell.getRight() <= grid.getWidth()
                            && cell.getHeight() < weather.getWindow().getDecorView().getHeight() / 4);
        }

        // The hourly chart keeps its axis labels whole: no ink on its outermost columns and rows.
        View chart = weather.binding.hourlyChart;
        Bitmap ink = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(ink));
        int w = ink.getWidth(), h = ink.getHeight(), cut = 0;
        for (int x = 0; x < w; x++) cut += (ink.getPixel(x, 0) >>> 24 != 0 ? 1 : 0) + (ink.getPixel(x, h - 1) >>> 24 != 0 ? 1 : 0);
        for (int y = 0; y < h; y++) cut += (ink.getPixel(0, y) >>> 24 != 0 ? 1 : 0) + (ink.getPixel(w - 1, y) >>> 24 != 0 ? 1 : 0);
        assertEquals("chart ink on the view's outermost columns/rows (labels cut)", 0, cut);

        // Each degree label is centred at the height of the degree it names (the fill spans the axis range).
        LineChart lines = (LineChart) chart;
        Rect fill = lines.getData().getDataSetByIndex(0).getFillDrawable().getBounds();
        YAxis axis = lines.getAxisLeft();
        List<String> labels = new ArrayList<>();
        List<String> off = new ArrayList<>();
        chart.draw(new Canvas(ink) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!text.endsWith("°")) return;
                Rect b = new Rect();
                paint.getTextBounds(text, 0, text.length(), b);
                float at = fill.bottom - (Float.parseFloat(text.replace("°", "")) - axis.getAxisMinimum())
                        / (axis.getAxisMaximum() - axis.getAxisMinimum()) * fill.height();
                labels.add(text);
                if (Math.abs(y + b.exactCenterY() - at) > 2) off.add(text + " at " + (y + b.exactCenterY()) + " not " + at);
            }
        });
        assertTrue("no degree labels drawn", !labels.isEmpty());
        assertEquals("degree labels off their degrees", new ArrayList<String>(), off);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
