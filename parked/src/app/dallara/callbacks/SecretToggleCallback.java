// Moved out of src/main/java/app/dallara/callbacks/SecretToggleCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 39-47
    }

    /**
     * Mode 2 posts a BackgroundTask built with this and 9 as its callback.
     */
    public SecretToggleCallback(BottomSheetBehavior target) {
        this.mode = 2;
        this.target = target;
        this.callback = new app.background2.BackgroundTask(this, 9);
// --- first-commit lines 62-67
    public SecretToggleCallback(SideSheetBehavior target) {
        this.mode = 3;
        this.target = target;
        this.callback = new com.galderix.kit.ui.toolbox.ActionRunnable(this, 28);
    }

// --- first-commit lines 117-129
    /**
     * Handles mode 2 and treats every other mode as a SideSheetBehavior, so only modes 2 and 3 may
     * call this.
     */
    public void post(int newState) {
        switch (mode) {
            case 2: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) target;
                Reference ref = behavior.U;
                // The behavior's view reference may be absent or cleared; then nothing is stored
                // or posted.
                if (ref == null || ref.get() == null) {
                    return;
// --- first-commit lines 131-157
                this.value = newState;
                // flag is set after the first post and never cleared here, so each instance
                // schedules callback at most once. Later calls only update value.
                if (!flag) {
                    View view = (View) behavior.U.get();
                    view.postOnAnimation((Runnable) callback);
                    flag = true;
                }
                break;
            }
            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                Reference ref = behavior.p;
                if (ref == null || ref.get() == null) {
                    return;
                }
                this.value = newState;
                if (!flag) {
                    View view = (View) behavior.p.get();
                    view.postOnAnimation((Runnable) callback);
                    flag = true;
                }
                break;
            }
        }
    }
}
