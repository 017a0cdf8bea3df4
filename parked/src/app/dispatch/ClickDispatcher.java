// Moved out of src/main/java/app/dispatch/ClickDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 86-126
            case 0:
            {
                InputPanel panel = (InputPanel) target;
                // With no input field there is nothing to clear, so the refresh is skipped as
                // well.
                if (panel.input != null) {
                    Editable e10 = panel.input.getText();
                    if (e10 != null) e10.clear();
                    panel.refresh();
                }
            }
                break;
            case 1:
            {
                AutoCompleteHelper helper = (AutoCompleteHelper) target;
                helper.showSuggestions();
            }
                break;
            case 2:
            {
                PasswordToggleHolder self = (PasswordToggleHolder) target;
                if (self.passwordField == null) return;
                // The caret position is read before the transformation changes so it can be put
                // back afterwards.
                int selectionEnd = self.passwordField.getSelectionEnd();
                // The field counts as masked only while its transformation is a
                // PasswordTransformationMethod. Any other transformation, or none, is masked on
                // this click.
                if (self.passwordField != null && (self.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    self.passwordField.setTransformationMethod(null);
                } else {
                    self.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // getSelectionEnd returns -1 when there is no selection, so only a real position
                // is restored.
                if (selectionEnd >= 0) {
                    self.passwordField.setSelection(selectionEnd);
                }
                self.refresh();
            }
                break;
// --- first-commit lines 158-162
            case 5:
            {
                ((com.google.android.material.datepicker.l_2) target).g();
                throw null;
            }
