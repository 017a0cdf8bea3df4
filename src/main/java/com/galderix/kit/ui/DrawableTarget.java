package com.galderix.kit.ui;

import android.graphics.drawable.Drawable;

/**
 * Image load target that discards both the loaded drawable and the error.
 */
public final class DrawableTarget implements p4.f_2 {
    @Override
    public final void b(Object success) { Drawable drawable = (Drawable) success; }

    @Override
    public final void c(Z3.u_2 error) {}
}
