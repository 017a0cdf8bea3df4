// Moved out of src/main/java/com/galderix/kit/ui/helpfeedback/HelpAndFeedbackActivity.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 21-24
import app.ai.RequestBuilder;
import imaging.ImageExecutors;
import recycler.BaseItemAnimator;
import recycler.NoChangeItemAnimator;
