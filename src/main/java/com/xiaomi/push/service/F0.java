package com.xiaomi.push.service;

import android.content.Context;
import android.net.Uri;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;

import com.bumptech.glide.Glide;

import splash.SplashTarget;

/**
 * Picture loader of the image viewer in the comment sheet (kind 21) and the image picker sheet
 * (kind 23): Glide loads the uri and hands the result to the viewer's callback.
 */
public final class F0 implements ImageLoader {
    public final int kind;

    public F0(int kind) {
        this.kind = kind;
    }

    @Override
    public void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }
}
