/*
 * Glide bitmap target with two modes fixed by the constructor used. The plate constructor hands
 * the loaded bitmap to a background task together with a palette builder, and the context and
 * image view constructor blurs a copy of the bitmap with RenderScript and shows it. Callers create
 * a new instance for each load and pass it to Glide's into().
 */
package com.galderix.kit.adapter;


import android.graphics.drawable.Drawable;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.ImageView;

import app.json.editor.CallbackDispatcher;

import com.galderix.kit.ui.message.ChatRecordLoadTask;

import java.util.concurrent.Executor;

public final class BlurImageListener extends CustomTarget {
    /**
     * Holds the PlateAdapter in mode 0 and an Android Context in the other mode, and is cast to
     * match in onResourceReady.
     */
    public final Object context;
    // 0: process the loaded bitmap for a plate item, otherwise blur it into an ImageView
    public final int mode;
    /**
     * Holds the PlateViewHolder2 in mode 0 or the ImageView in the other mode.
     */
    public final Object target;

    public BlurImageListener(PlateAdapter plateAdapter, PlateViewHolder2 plateViewHolder2) {
        this.context = plateAdapter;
        this.mode = 0;
        this.target = plateViewHolder2;
    }

    public BlurImageListener(Context context, ImageView imageView) {
        this.mode = 1;
        this.target = imageView;
        this.context = context;
    }

    @Override // CustomTarget
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override // CustomTarget
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap;
        switch (this.mode) {
            case 0:
                Bitmap resource = (Bitmap) obj;
                PlateViewHolder2 plateViewHolder2 = (PlateViewHolder2) this.target;
                // A row that has been detached while the load was running is skipped, so no
                // background work starts for a view that is off screen.
                if (plateViewHolder2.itemView.isAttachedToWindow()) {
                    Palette.Builder bitmapHolder = new Palette.Builder(resource);
                    // The task takes the palette builder and a dispatcher bound to this listener
                    // and the row, and it runs on AsyncTask's shared thread pool with the bitmap
                    // as its only argument.
                    ChatRecordLoadTask chatRecordLoadTask = new ChatRecordLoadTask(bitmapHolder, new CallbackDispatcher(this, plateViewHolder2, 5));
                    Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    Bitmap[] bitmapArr = new Bitmap[1];
                    Bitmap source = resource;
                    bitmapArr[0] = source;
                    chatRecordLoadTask.executeOnExecutor(executor, bitmapArr);
                    return;
                }
                return;
            default:
                Bitmap original = (Bitmap) obj;
                // Blurs a mutable copy, so the bitmap Glide delivered is never written to.
                bitmap = original.copy(original.getConfig(), true);
                RenderScript renderScript = RenderScript.create((Context) this.context);
                try {
                    Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
                    Allocation output = Allocation.createTyped(renderScript, input.getType());
                    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    // 25 is the largest radius ScriptIntrinsicBlur accepts.
                    blur.setRadius(25.0f);
                    blur.setInput(input);
                    blur.forEach(output);
                    // The blurred pixels are copied back into the same copy that the input
                    // allocation was built from.
                    output.copyTo(bitmap);
                } finally {
                    // The RenderScript context is released even if an allocation or the script
                    // throws.
                    renderScript.destroy();
                }
                ((ImageView) this.target).setImageBitmap(bitmap);
                return;
        }
    }
}
