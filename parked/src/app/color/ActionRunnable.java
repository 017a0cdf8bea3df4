// Moved out of src/main/java/app/color/ActionRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 59-62
            case 0:
                ((ColorUtils) target).handle(value);
                break;

// --- first-commit lines 209-215
            // Every other type, including any unlisted value.
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                View soundKey = (View) sideSheetBehavior.p.get();
                if (soundKey != null) {
                    sideSheetBehavior.h(soundKey, value, false);
                }
