// Moved out of src/main/java/com/galderix/kit/ui/message/MessageScrollListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 82-87
                        View child = manager.U0(0, manager.v(), true, false);
                        if (child == null) {
                            firstVisible = -1;
                        } else {
                            firstVisible = s0.J_2.L(child);
                        }
// --- first-commit lines 104-109
                        View child = manager.U0(0, manager.v(), true, false);
                        if (child == null) {
                            firstVisible = -1;
                        } else {
                            firstVisible = s0.J_2.L(child);
                        }
// --- first-commit lines 126-172
                }
                return;
            }
            case 5: {
                // update scrollbar visibility and thumb geometry
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                s0.i scroller = (s0.i) this.target;
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                int minRange = scroller.a;
                // An axis needs a bar only when its content is longer than the view and the view
                // is at least minRange long.
                scroller.t = verticalRange - height > 0 && height >= minRange;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                boolean needHorizontal;
                if (horizontalRange - width > 0 && width >= minRange) {
                    needHorizontal = true;
                } else {
                    needHorizontal = false;
                }
                scroller.u = needHorizontal;
                boolean needVertical = scroller.t;
                if (!needVertical && !needHorizontal) {
                    // When neither bar is needed, state is moved to 0 only if it is not already 0.
                    if (scroller.v != 0) {
                        scroller.l(0);
                    }
                } else {
                    if (needVertical) {
                        float heightF = height;
                        // Example: height 1000, range 4000, offset 1000 gives (500 + 1000) * 1000
                        // / 4000 = 375. Thumb length is min(1000, 1000 * 1000 / 4000) = 250.
                        scroller.l = (int) ((heightF / 2.0F + verticalOffset) * heightF / verticalRange);
                        scroller.k = Math.min(height, height * height / verticalRange);
                    }
                    if (scroller.u) {
                        float widthF = width;
                        scroller.o = (int) ((widthF / 2.0F + horizontalOffset) * widthF / horizontalRange);
                        scroller.n = Math.min(width, width * width / horizontalRange);
                    }
                    int state = scroller.v;
                    // Only states 0 and 1 are moved to 1. Any other state is left as it is.
                    if (state == 0 || state == 1) {
                        scroller.l(1);
                    }
