/*
 * Forwards MediaPlayer completion to the viewer's onVideoCompletion, which decides what happens
 * after the video finishes playing.
 */
package app.dallara.callbacks;

import android.media.MediaPlayer;

import com.galderix.kit.dallara.DallaRa;

/**
 * MediaPlayer.OnCompletionListener for video
 * 视频播放完成监听
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final DallaRa watcher;

    public VideoCompletionListener(DallaRa watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        watcher.onVideoCompletion();
    }
}
