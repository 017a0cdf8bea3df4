// Moved out of src/main/java/app/adapter/LayoutSizeListener.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 11-18
import java.util.ArrayList;

import m.B_2;
import m.d_2;
import m.e_2;

import n.L_2;
import n.O_2;
// --- first-commit lines 90-149
					a.binding.headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				break;
			case 1:
				e_2 menuPopup = (e_2) target;
				if (menuPopup.isShowing()) {
					ArrayList<d_2> items = menuPopup.h;
					// While the menu is showing, each item is shown again if the anchor is still
					// visible. Otherwise the whole menu is dismissed.
					if (items.size() > 0 && !items.get(0).a.y) {
						View anchor = menuPopup.o;//当前依赖的锚View
						if (anchor != null && anchor.isShown()) {
							//更新子菜单
							for (d_2 item : items) {
								item.a.show();
							}
						} else {
							menuPopup.dismiss();
						}
					}
				}
				break;
			case 2:
				B_2 standardPopup = (B_2) target;
				if (standardPopup.isShowing() && !standardPopup.h.y) {
					View anchor = standardPopup.m_4;
					if (anchor != null && anchor.isShown()) {
						//更新子菜单
						standardPopup.h.show();

					} else {
						standardPopup.dismiss();
					}
				}
				break;
			case 3:
				O_2 s = (O_2) target;
				// Text direction and alignment are re-applied only while the internal popup is
				// hidden. The listener unregisters after its first call.
				if (!s.getInternalPopup().isShowing()) {
					int textDirection = s.getTextDirection();
					int textAlignment = s.getTextAlignment();
					s.f.l(textDirection, textAlignment);
				}
				ViewTreeObserver viewTreeObserver = s.getViewTreeObserver();
				if (viewTreeObserver != null) {
					viewTreeObserver.removeOnGlobalLayoutListener(this);
					return;
				}
				break;
			default:
				L_2 dropdownPopup = (L_2) target;
				View v = dropdownPopup.G;
				// The dropdown is shown again only while its anchor is attached and on screen.
				// Otherwise it is dismissed.
				if (v.isAttachedToWindow() && v.getGlobalVisibleRect(dropdownPopup.E)) {
					dropdownPopup.q();
					dropdownPopup.show();
				} else {
					dropdownPopup.dismiss();
