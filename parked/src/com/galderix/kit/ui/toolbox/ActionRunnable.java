// Moved out of src/main/java/com/galderix/kit/ui/toolbox/ActionRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 320-335
            default:
                // Any type without its own case lands here, so target must be a
                // SecretToggleCallback whose target is a SideSheetBehavior.
                SecretToggleCallback toggleCallback = (SecretToggleCallback) this.target;
                toggleCallback.flag = false;
                SideSheetBehavior sideBehavior = (SideSheetBehavior) toggleCallback.target;
                BehaviorTracker tracker = sideBehavior.i_3;
                // While the tracker is active the value is posted again; otherwise f runs only
                // when h equals 2.
                if (tracker != null && tracker.isActive()) {
                    toggleCallback.post(toggleCallback.value);
                } else if (sideBehavior.h == 2) {
                    sideBehavior.f(toggleCallback.value);
                }
                break;

// --- first-commit lines 582-585
            case 27:
                ((CarouselLayoutManager) this.target).s0();
                break;

