// Moved out of src/main/java/com/galderix/kit/ui/toolbox/SliderValueListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 22-34
    public final void a(A6.g_2 slider, float value, boolean fromUser) {
        switch (mode) {
            case 0:
                b((Slider) slider, value, fromUser);
                return;
            default:
                b((Slider) slider, value, fromUser);
                return;
        }
    }

    @Override
    public final void b(Slider slider, float value, boolean fromUser) {
