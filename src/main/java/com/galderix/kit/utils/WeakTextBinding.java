/*
 * Keeps a color resource, size resource and text together with a TextView that the binding reaches
 * only weakly; viewRef.get() returns null once the view has been collected.
 */
package com.galderix.kit.utils;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Lightweight view binding that stores a WeakReference to a TextView.
 */
public final class WeakTextBinding {
    public final WeakReference<TextView> viewRef;
    public Integer colorRes;
    public Integer sizeRes;
    public String text;

    public WeakTextBinding(TextView view, Integer color, Integer size, String text) {
        this.viewRef = new WeakReference<>(view);
        this.colorRes = color;
        this.sizeRes = size;
        this.text = text;
    }
}
