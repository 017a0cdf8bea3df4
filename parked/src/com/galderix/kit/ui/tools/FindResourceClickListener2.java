// Moved out of src/main/java/com/galderix/kit/ui/tools/FindResourceClickListener2.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 14-16
import dialog.LoadingDialog;
import app.ai.RequestBuilder;
import network.AttentionCallback;
