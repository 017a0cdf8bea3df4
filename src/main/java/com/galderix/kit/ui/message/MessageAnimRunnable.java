package com.galderix.kit.ui.message;

import android.view.View;

import holders.ActivityHolder;

/**
 * Pulse loop of the voice "release to cancel" hint, kept with its state holder; nothing starts it
 * (there is no voice input).
 */
public final class MessageAnimRunnable implements Runnable {
    /**
     * State of the loop (the missing anim.LoopState, used only here): the holder of the chat
     * activity, the hint view, the step runnables (steps[0] starts a cycle) and the cycles run.
     */
    public static final class LoopState implements Runnable {
        public Object owner;
        public Object view;
        public Object steps;
        public int count;

        @Override
        public void run() {
            ((Runnable[]) steps)[0].run();
        }
    }

    public final Runnable runnable;
    public final int mode;

    public MessageAnimRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // The default mode springs the view back to scale 1 over 150 ms, then schedules mode 0
        // wrapping this runnable.
        switch (mode) {
            case 0:
                {
                    MessageAnimRunnable a = (MessageAnimRunnable) runnable;
                    LoopState state = (LoopState) a.runnable;
                    // Reposts the first step only while count is below 2 and the activity is
                    // neither finishing nor destroyed.
                    if (state.count < 2 &&
                            !((MessageActivity) ((ActivityHolder) state.owner).activity).isFinishing() &&
                            !((MessageActivity) ((ActivityHolder) ((LoopState) a.runnable).owner).activity).isDestroyed()) {
                        LoopState st = (LoopState) a.runnable;
                        ((View) st.view).post(((Runnable[]) st.steps)[0]);
                    }
                    return;
                }
            default:
                {
                    LoopState state = (LoopState) runnable;
                    // Nothing is animated once the activity is finishing or destroyed.
                    if (!((MessageActivity) ((ActivityHolder) state.owner).activity).isFinishing() &&
                            !((MessageActivity) ((ActivityHolder) state.owner).activity).isDestroyed()) {
                        View voiceCancelHint = (View) state.view;
                        voiceCancelHint.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(150)
                                .withEndAction(new MessageAnimRunnable(this, 0))
                                .start();
                    }
                    return;
                }
        }
    }
}
