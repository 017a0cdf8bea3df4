/*
 * Immutable pairing of an activity with an integer mode, both fixed at construction.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;

public final class ModeTargetPair {

    public final int mode;

    public final BaseActivity target;

    public ModeTargetPair(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

}
