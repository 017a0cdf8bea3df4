package com.galderix.kit.adapter;

import com.galderix.kit.R;

/**
 * Shared defaults for adapters: a list callback, image request options and a transition.
 */
public abstract class ImageLoadConfig {
    public static final s0.Q_2 itemCallback;
    public static final p4.g_2 defaultOptions;
    public static final i4.b_2 defaultTransition;

    static {
        itemCallback = new s0.Q_2();
        defaultOptions = (p4.g_2) ((p4.g_2) ((p4.g_2) ((p4.g_2) (new p4.g_2())
                .q(g4.o_2.b, new g4.v_2(), true))
                .f(Z3.k_2.b))
                .m(R.color.userimg))
                .h(R.color.userimg);
        defaultTransition = i4.b_2.b();
    }
}
