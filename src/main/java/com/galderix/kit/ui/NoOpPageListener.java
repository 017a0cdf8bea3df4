package com.galderix.kit.ui;

/**
 * Both refresh callbacks do nothing, whatever the mode or target.
 */
public final class NoOpPageListener implements f7.e_2, f7.d_2, f7.f_2 {

    public final int mode;
    public final Object target;

    public NoOpPageListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void g(c7.d_2 refreshLayout) {
        // Intentionally empty.
    }

    @Override
    public final void i(c7.d_2 refreshLayout) {
        // Intentionally empty.
    }
}
