// Moved out of src/main/java/calendar/internal/AnimatorEndListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 122-140
                }
                break;
            }
            default: {
                // After a cancel, the end callback consumes the flag and skips the state update.
                // Clearing it lets a later normal end proceed.
                if (flag) {
                    flag = false;
                    return;
                }
                SlideAnimator slide = (SlideAnimator) target;
                // A visibility value of exactly 0 resets the slide to state 0. Any other value
                // leaves it in state 2 and redraws the host.
                if (((Float) slide.visibilityAnimator.getAnimatedValue()).floatValue() == 0f) {
                    slide.animationState = 0;
                    slide.setState(0);
                } else {
                    slide.animationState = 2;
                    slide.hostView.invalidate();
