/*
 * Checks under Robolectric that tapping the 大雨 tile in SleepActivity starts playing the file the
 * local backend serves. The @Before/@After pair gives each test a fresh backend. The test
 * registers the served URL with ShadowMediaPlayer before the activity is built. It then finds the
 * tile with ToolBoxActivityTest's view helpers and polls the looper through Waits until the first
 * player reports playing.
 */
package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.BackendServer;

/** Sleep sounds: tapping a sound streams it from the CDN (the stand-in on this machine) and plays it. */
@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {
    private String base;

    @Before
    public void startBackend() {
        // The backend's base URL, kept so the test can build the exact address the app should
        // request.
        base = BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void aTappedSoundPlays() throws Exception {
        // Robolectric's player plays what it is told exists: only the stand-in's copy of the file.
        String served = base + "/upload/sleep/HeavyRain.mp3";
        // MediaInfo(60_000, 100) declares a 60-second clip with a 100 ms preparation delay, keyed
        // on that exact URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(served), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        // The consent flag is written before the activity is built, so it is already stored when
        // setup runs onCreate.
        Waits.agreePrivacy();
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SleepActivity.class)).setup().get();
        Waits.idle(100);

        android.view.View tile = ToolBoxActivityTest.clickable(ToolBoxActivityTest.findText(sleep.getWindow().getDecorView(), "大雨"));
        assertTrue("the tile shows no picture", ((android.widget.ImageView) tile.findViewById(2131362616)).getDrawable() != null);
        tile.performClick();

        // Waits.until alternates 100 ms of looper time with 50 ms of real sleep, for up to 100
        // rounds. The null check comes first because slot 0 can stay empty until the tap's work
        // has run.
        assertTrue("the sound is not playing",
                Waits.until(() -> sleep.sleepTimer.players.get(0) != null && ((MediaPlayer) sleep.sleepTimer.players.get(0)).isPlaying()));
        MediaPlayer player = (MediaPlayer) sleep.sleepTimer.players.get(0);
        // Comparing DataSource values confirms the player was given the backend's URL and not
        // another source.
        assertEquals(DataSource.toDataSource(served), shadowOf(player).getDataSource());
    }
}
