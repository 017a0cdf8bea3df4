// Moved out of src/main/java/com/galderix/kit/ui/message/ChatSettingCheckListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 68-76
            default: {
                // Passes the change on only when the chip holds a listener.
                CompoundButton.OnCheckedChangeListener listener = ((Chip) this.target).i;
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                    return;
                }
                return;
            }
