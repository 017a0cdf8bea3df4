// Moved out of src/main/java/com/galderix/kit/utils/SessionWaitCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 28-38
import base.BaseDialog;
import base.HostActivity;
import binding.ViewFinder;
import builder.DialogBuilder;
import compat.AnimationStateListener;
import compat.InsetsControllerApi20;
import compat.InsetsControllerApi26;
import compat.InsetsControllerApi30;
import dialogs.DialogUtils;
import insets.InsetsControllerImpl;
import keyboard.KeyboardController;
// --- first-commit lines 68-99
    @Override
    public final void onCancel() {
        // Marks the run as cancelled, so onEnd does not apply postId.
        this.isPost = true;
    }

    @Override
    public final void onStart() {
        ActionBarContextView.a((ActionBarContextView) this.target);
        // Reset on every start, so a run that follows a cancelled one still applies its
        // visibility.
        this.isPost = false;
    }

    @Override
    public final void onEnd() {
        // A cancelled run leaves the view as it is.
        if (!this.isPost) {
            ActionBarContextView actionBarContextView = (ActionBarContextView) this.target;
            actionBarContextView.f = null;
            ActionBarContextView.b(actionBarContextView, this.postId);
        }
    }

    /**
     * postId keeps its default of 0 unless assigned; onEnd passes whatever value it holds.
     */
    public SessionWaitCallback(ActionBarContextView actionBarContextView) {
        this.kind = 2;
        this.target = actionBarContextView;
        this.isPost = false;
    }
// --- first-commit lines 308-321
                    KeyboardController activityKeyboard = new KeyboardController(activityDecor);
                    int activitySdk = Build.VERSION.SDK_INT;
                    InsetsControllerImpl activityInsets;
                    // The controller depends on the SDK: 30 and up uses the window's insets
                    // controller, 26 to 29 one class, and older releases another.
                    if (activitySdk >= 30) {
                        InsetsControllerApi30 api30 = new InsetsControllerApi30(activityWindow.getInsetsController(), activityKeyboard);
                        activityInsets = api30;
                        api30.window = activityWindow;
                    } else if (activitySdk >= 26) {
                        activityInsets = new InsetsControllerApi26(activityWindow, activityKeyboard);
                    } else {
                        activityInsets = new InsetsControllerApi20(activityWindow, activityKeyboard);
                    }
// --- first-commit lines 323-335
                    View dialogDecor = dialog.getWindow().getDecorView();
                    KeyboardController dialogKeyboard = new KeyboardController(dialogDecor);
                    int dialogSdk = Build.VERSION.SDK_INT;
                    InsetsControllerImpl dialogInsets;
                    if (dialogSdk >= 30) {
                        InsetsControllerApi30 api30 = new InsetsControllerApi30(dialogWindow.getInsetsController(), dialogKeyboard);
                        dialogInsets = api30;
                        api30.window = dialogWindow;
                    } else if (dialogSdk >= 26) {
                        dialogInsets = new InsetsControllerApi26(dialogWindow, dialogKeyboard);
                    } else {
                        dialogInsets = new InsetsControllerApi20(dialogWindow, dialogKeyboard);
                    }
