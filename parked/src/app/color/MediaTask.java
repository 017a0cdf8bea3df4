// Moved out of src/main/java/app/color/MediaTask.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 151-154
            case 0: {
                ((ColorUtils) this.owner).setTypeface((Typeface) this.payload);
                return;
            }
// --- first-commit lines 203-210
            case 5: {
                BackInvokerHelper.addObserverForBackInvoker((K) this.owner, (BackInvokeCallback) this.payload);
                return;
            }
            case 6: {
                g2_2.a((g2_2) this.owner, (IBinder) this.payload);
                return;
            }
