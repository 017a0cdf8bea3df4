// Moved out of src/main/java/com/galderix/kit/ui/toolbox/CornerRadiusListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 17-22
    public final void a(A6.g_2 slider, float value, boolean fromUser) {
        b((Slider) slider, value, fromUser);
    }

    @Override
    public final void b(Slider slider, float value, boolean fromUser) {
