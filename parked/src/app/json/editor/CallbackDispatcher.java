// Moved out of src/main/java/app/json/editor/CallbackDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 449-454
    @Override
    public void onCancel() {
        ((AnimationRunner) target).stop();
        ((androidx.fragment.app.h_2) arg).run();
    }

