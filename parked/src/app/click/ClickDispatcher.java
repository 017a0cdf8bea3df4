// Moved out of src/main/java/app/click/ClickDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 48-61
            case 1:
                com.google.android.material.datepicker.k_2 calContainer =
                        (com.google.android.material.datepicker.k_2) this.t;
                // Only toggles between states 1 and 2; any other state ignores the click.
                int i = calContainer.e;
                if (i == 2) {
                    calContainer.g(1);
                    return;
                } else if (i == 1) {
                    calContainer.g(2);
                    return;
                } else {
                    return;
                }
// --- first-commit lines 99-167
            case 6:
                d6.f_2 bd = (d6.f_2) this.t;
                // Nothing happens unless j is set and isShowing is true.
                if (!bd.j || !bd.isShowing()) return;
                
                // windowCloseOnTouchOutside is read once and cached in k, defaulting to true. l
                // marks the cache as filled.
                if (!bd.l) {
                    TypedArray a = bd.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                    bd.k = a.getBoolean(0, true);
                    a.recycle();
                    bd.l = true;
                }
                if (bd.k) {
                    bd.cancel();
                    return;
                }
                return;
            case 7:
                h.f_2 controller = (h.f_2) this.t;
                Message m;

                // Each button view maps to its own stored message. Message.obtain sends a copy, so
                // the stored message stays reusable.
                if (v == controller.i && controller.k != null) {
                    m = Message.obtain(controller.k);
                } else if (v == controller.l && controller.n != null) {
                    m = Message.obtain(controller.n);
                } else if (v == controller.o && controller.q != null) {
                    m = Message.obtain(controller.q);
                } else {
                    m = null;
                }

                if (m != null) {
                    m.sendToTarget();
                }
                // Message 1 carrying b is sent after every click, whether or not a button message
                // matched.
                controller.E.obtainMessage(1, controller.b).sendToTarget();
                return;
            case 8:
                ((l.b_2) this.t).a();
                return;
            case 9:
                W0_2 menuHolder = ((Toolbar) this.t).M;
                m.m_2 item = null;
                // Without a menu holder there is no expanded item to collapse.
                if (menuHolder == null) {
                    item = null;
                } else {
                    item = menuHolder.b;
                }
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                // The default mode expects v to be an s6.e_2, and any other view throws
                // ClassCastException.
                m.m_2 menuItem = ((s6.e_2) v).getItemData();
                s6.g_2 navigationMenuView = (c6.b_2) this.t;
                // The item is checked only when q returns false for it.
                if (!navigationMenuView.E_3.q(menuItem, navigationMenuView.D, 0)) {
                    menuItem.setChecked(true);
                    return;
                }
                return;
