// Moved out of src/main/java/app/core/MinorModeHandler.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 21-31
            case 0: {
                // The cast runs for every what value, so obj must be a PendingAction or null; null
                // only works when what is not 1.
                PendingAction action = (PendingAction) msg.obj;
                // what == 0 needs no action; what == 1 runs the pending action
                if (msg.what == 1) {
                    action.perform();
                }
                super.handleMessage(msg);
                break;
            }
