/*
 * Releases the viewer's video on any MediaPlayer error, whatever the error codes.
 */
package app.dallara.callbacks;

import android.media.MediaPlayer;

import com.galderix.kit.dallara.DallaRa;

/**
 * MediaPlayer.OnErrorListener for video
 * 视频播放出错监听
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final DallaRa watcher;

    public VideoErrorListener(DallaRa watcher) {
        this.watcher = watcher;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        watcher.releaseVideo();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
