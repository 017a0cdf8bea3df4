/*
 * Animates a die roll by showing a random face on the ImageView every 80 ms through the owner's
 * handler, then showing finalFace once 1080 ms have passed since startTime. Each run reposts
 * itself, and delays follow a fixed schedule so a late run shortens the next wait instead of
 * drifting.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.ImageView;

public final class DiceRollTask implements Runnable {
    public DiceRollTask(DiceActivity owner, long startTime, ImageView imageView, int finalFace) {
        this.owner = owner;
        this.startTime = startTime;
        this.imageView = imageView;
        this.finalFace = finalFace;
        this.nextFrameTime = startTime + 80L;
    }
    public final ImageView imageView;
    public final DiceActivity owner;
    public final long startTime;

    public final int finalFace;
    public long nextFrameTime;


    @Override
    public final void run() {
        long current = System.currentTimeMillis();
        long elapsed = current - this.startTime;
        if (elapsed >= 1080L) {
            this.owner.showDiceFace(this.imageView, this.finalFace);
        } else {
            this.owner.showDiceFace(this.imageView, this.owner.random.nextInt(6) + 1);
            // If this run is already past its scheduled time, the delay becomes 0 and the next
            // frame runs at once.
            long delay = Math.max(0L, this.nextFrameTime - current);
            this.nextFrameTime += 80L;
            this.owner.handler.postDelayed(this, delay);
        }
    }
}
