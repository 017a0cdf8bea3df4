// Moved out of src/main/java/com/galderix/kit/ui/helpfeedback/FeedbackActionCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 62-68
	public boolean c(View view) {
		((SideSheetBehavior) this.target).e(this.position);
		return true;
	}

	@Override
	public void onEmojiPicked(h.g_2 dialog) {
