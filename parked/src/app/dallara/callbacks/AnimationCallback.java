// Moved out of src/main/java/app/dallara/callbacks/AnimationCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 30-42
        RingDrawState ring = (RingDrawState) owner;
        // Wraps to the first color after the last; an empty colors array throws
        // ArithmeticException.
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
        // Current angles become the next cycle's starting points before the restart below reads
        // them.
        ring.startTrim = ring.startAngle;
        ring.prevStartTrim = ring.endAngle;
        ring.prevEndTrim = ring.trimEnd;
        SpinnerDrawable drawable = (SpinnerDrawable) target;
        // Restarting here makes kind 0 loop by chaining end to start.
        drawable.view.startAnimation(drawable.animation);
        break;
// --- first-commit lines 62-74
      case 0x1:
        RingDrawState ring = (RingDrawState) owner;
        ring.startTrim = ring.startAngle;
        ring.prevStartTrim = ring.endAngle;
        ring.prevEndTrim = ring.trimEnd;
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
        ring.startAngle =  ring.endAngle;
        ring.invalidateRing();
        SpinnerDrawable drawable = (SpinnerDrawable) target;
        // Counts 0 to 4 and wraps, e.g. 4 + 1 gives 0; RotationAnimation reads it to place each
        // cycle.
        drawable.rotationCount = (drawable.rotationCount + 1) % (float) 5;
        break;
// --- first-commit lines 83-86
        break;
      // Each start resets the rotation cycle to zero.
      case 0x1:
        ((SpinnerDrawable)target).rotationCount = 0.0F;
