/*
 * Sizes the ShoppingDiscountActivity header from its measured width once layout gives toolbarRow a
 * nonzero width, then unregisters itself. Only mode 0 does anything, and target must then be that
 * activity. The header height, content height, poster size and bottomBar box are derived in order,
 * each from the one before. Params are only reassigned when a value differs, which avoids asking
 * for another layout when nothing changed.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.utils.AppUtils;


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
		switch (mode) {
			case 0:
				ShoppingDiscountActivity a = (ShoppingDiscountActivity) target;
				int w0 = a.binding.toolbarRow.getWidth();
				// Example: width 1080 gives h = 1080 / 1.77 truncated = 610.
				if (w0 > 0) {
					//1. 保持宽高比（横幅类）
					int h = (int) (w0 / 1.77f);
					ViewGroup.LayoutParams headerLp = a.binding.toolbarRow.getLayoutParams();
					if (headerLp.height != h) {
						headerLp.height = h;
						a.binding.toolbarRow.setLayoutParams(headerLp);
					}

					//2. 内容区高度
					int statusH = AppUtils.getStatusBarHeight(a);
					// At density 3 with a 72px status bar: 610 - 72 - 90 = 448.
					int nestedH = h - statusH - AppUtils.dpToPx(a, 30);
					ViewGroup.LayoutParams contentLp = ((RelativeLayout) a.binding.contentLayout).getLayoutParams();
					if (contentLp.height != nestedH) {
						contentLp.height = nestedH;
						((RelativeLayout) a.binding.contentLayout).setLayoutParams(contentLp);
					}

					//3. 海报宽高 8:7
					int posterH = nestedH + AppUtils.dpToPx(a, 50) + AppUtils.dpToPx(a, 10) - statusH;
					// Continuing the example: posterH = 448 + 150 + 30 - 72 = 556, so posterW =
					// 556 * 8 / 7 = 635.
					int posterW = posterH * 8 / 7;
					RelativeLayout.LayoutParams posterLp = (RelativeLayout.LayoutParams) a.binding.pagerView.getLayoutParams();
					if (posterLp.width != posterW || posterLp.height != posterH || posterLp.topMargin != statusH) {
						posterLp.width = posterW;
						posterLp.height = posterH;
						posterLp.topMargin = statusH;
						a.binding.pagerView.setLayoutParams(posterLp);
					}

					//4. 右侧图片：两侧间距 20dp，宽为剩余宽度，高为宽的一半
					int gap = AppUtils.dpToPx(a, 20);
					// Continuing: availW = 1080 - 60 - 635 - 60 = 325, iconSize 162, iconTop 448 +
					// 150 - 162 = 436.
					int availW = w0 - gap - posterW - gap;
					int iconSize = availW / 2;
					//上移一个图标高度
					int iconTop = nestedH + AppUtils.dpToPx(a, 50) - iconSize;
					RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) a.binding.bottomBar.getLayoutParams();
					if (iconLp.width != availW || iconLp.height != iconSize || iconLp.topMargin != iconTop) {
						iconLp.width = availW;
						iconLp.height = iconSize;
						iconLp.topMargin = iconTop;
						a.binding.bottomBar.setLayoutParams(iconLp);
					}

					// Removed only once a nonzero width was seen, so passes with width 0 leave it
					// registered to try again.
					a.binding.toolbarRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				break;
		}
	}
}
