package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;

import m.B_2;
import m.d_2;
import m.e_2;

import n.L_2;
import n.O_2;

// ============================================================
// Listeners
// ============================================================
public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int mode;
	public final Object target;

	public LayoutSizeListener(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onGlobalLayout() {
		// Each mode casts target to a different type, so a target that doesn't match the mode
		// throws ClassCastException.
		switch (mode) {
			case 0:
				ShoppingDiscountActivity a = (ShoppingDiscountActivity) target;
				int w0 = a.binding.headerLayout.getWidth();
				// Width is 0 before the first layout. The listener stays registered until it sees
				// a positive width, then removes itself.
				if (w0 > 0) {
					//1. 保持宽高比（横幅类）
					int h = (int) (w0 / 1.77f);
					ViewGroup.LayoutParams headerLp = a.binding.headerLayout.getLayoutParams();
					// Params are set only when they change, because setLayoutParams triggers
					// another layout pass.
					if (headerLp.height != h) {
						headerLp.height = h;
						a.binding.headerLayout.setLayoutParams(headerLp);
					}

					//2. 内容区高度
					int statusH = AppUtils.getStatusBarHeight(a);
					// The content area is the header height minus the status bar and 30dp.
					int nestedH = h - statusH - AppUtils.dp2px(a, 30);
					ViewGroup.LayoutParams contentLp = ((RelativeLayout) a.binding.contentLayout).getLayoutParams();
					if (contentLp.height != nestedH) {
						contentLp.height = nestedH;
						((RelativeLayout) a.binding.contentLayout).setLayoutParams(contentLp);
					}

					//3. 海报宽高 8:7
					int posterH = nestedH + AppUtils.dp2px(a, 50) + AppUtils.dp2px(a, 10) - statusH;
					// Integer math: posterH 700 gives posterW 800.
					int posterW = posterH * 8 / 7;
					RelativeLayout.LayoutParams posterLp = (RelativeLayout.LayoutParams) a.binding.posterImage.getLayoutParams();
					if (posterLp.width != posterW || posterLp.height != posterH || posterLp.topMargin != statusH) {
						posterLp.width = posterW;
						posterLp.height = posterH;
						posterLp.topMargin = statusH;
						a.binding.posterImage.setLayoutParams(posterLp);
					}

					//4. 右侧图片：两侧间距 20dp，宽为剩余宽度，高为宽的一半
					int gap = AppUtils.dp2px(a, 20);
					// Example: width 1080, gap 60, poster 800 gives availW 160 and iconSize 80.
					int availW = w0 - gap - posterW - gap;
					int iconSize = availW / 2;
					//上移一个图标高度
					int iconTop = nestedH + AppUtils.dp2px(a, 50) - iconSize;
					RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) a.binding.sideImage.getLayoutParams();
					if (iconLp.width != availW || iconLp.height != iconSize || iconLp.topMargin != iconTop) {
						iconLp.width = availW;
						iconLp.height = iconSize;
						iconLp.topMargin = iconTop;
						a.binding.sideImage.setLayoutParams(iconLp);
					}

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
				}
				break;
		}
	}
}
