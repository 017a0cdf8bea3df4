/*
 * Starts playback once the MediaPlayer is prepared, if that player still belongs to the active
 * position and slot; otherwise it releases the video. Before starting, it sizes and offsets the
 * viewer's video view to match the image view, so the video sits exactly over the picture.
 */
package app.dallara.callbacks;

import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galderix.kit.dallara.DallaRa;

/**
 * MediaPlayer.OnPreparedListener for video
 * 视频准备完成监听
 */
public final class ImageVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final DallaRa watcher;
    private final int position;
    private final int slot;
    private final ImageView imageView;

    public ImageVideoPreparedListener(DallaRa watcher, int position, int slot, ImageView imageView) {
        this.watcher = watcher;
        this.position = position;
        this.slot = slot;
        this.imageView = imageView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The user may have moved to another item while preparing ran asynchronously, so a stale
        // player is released instead of started.
        if (position != watcher.activePosition || slot != watcher.activeSlot) {
            watcher.releaseVideo();
            return;
        }
        // 同步位置和大小
        if (watcher.videoView != null && imageView != null) {
            // The cast requires videoView to sit inside a FrameLayout. Width, height and
            // translation are copied from the image view's current state.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) watcher.videoView.getLayoutParams();
            lp.width = imageView.getWidth();
            lp.height = imageView.getHeight();
            watcher.videoView.setLayoutParams(lp);
            watcher.videoView.setTranslationX(imageView.getTranslationX());
            watcher.videoView.setTranslationY(imageView.getTranslationY());
        }
        // Making the view opaque reveals the video. This happens even when no image view was
        // available to copy geometry from.
        if (watcher.videoView != null) watcher.videoView.setAlpha(1f);
        mp.start();
    }
}
