/*
 * Creates and prepares a MediaPlayer once the TextureView's surface is ready, if the surface still
 * belongs to the active position and slot. The player and the Surface are stored on the viewer,
 * and the prepared, completion and error listeners are attached before prepareAsync. Playback then
 * continues in ImageVideoPreparedListener.
 */
package app.dallara.callbacks;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;

import com.galderix.kit.dallara.DallaRa;

import java.io.File;

/**
 * Surface 监听类 (DallaRa 大图内部视频播放监听)
 */
public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    private final DallaRa watcher;
    private final File file;
    private final ImageView imageView;
    private final int slot;
    private final int position;

    public VideoSurfaceListener(DallaRa watcher, File file, ImageView imageView, int slot, int position) {
        this.watcher = watcher;
        this.file = file;
        this.imageView = imageView;
        this.slot = slot;
        this.position = position;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        // A surface that arrives after the user has moved to another item is ignored.
        if (this.position == watcher.activePosition && this.slot == watcher.activeSlot) {
            try {
                MediaPlayer mp = new MediaPlayer();
                // The player and surface are stored on the viewer before any call that can throw,
                // so releaseVideo in the catch can find and free them.
                watcher.mediaPlayer = mp;
                Surface surface = new Surface(st);
                watcher.videoSurface = surface;
                mp.setSurface(surface);
                mp.setDataSource(file.getAbsolutePath());
                mp.setOnPreparedListener(new ImageVideoPreparedListener(watcher, position, slot, imageView));
                mp.setOnCompletionListener(new VideoCompletionListener(watcher));
                mp.setOnErrorListener(new VideoErrorListener(watcher));
                mp.prepareAsync();
            } catch (Exception e) {
                watcher.releaseVideo();
            }
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture st) {}
}
