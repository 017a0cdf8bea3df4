// Moved out of src/main/java/app/dispatch/FocusDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 28-45
            case 0:
            {
                InputPanel panel = (InputPanel) target;
                panel.setClearVisible(panel.shouldShowClear());
            }
                break;
            case 1:
            {
                AutoCompleteHelper helper = (AutoCompleteHelper) target;
                helper.hasFocus = hasFocus;
                helper.refresh();
                // Losing focus hides the suggestions and drops any pending change.
                if (!hasFocus) {
                    helper.setSuggestionsVisible(false);
                    helper.pendingChange = false;
                }
            }
                break;
