/*
 * Sets horizontal offsets for a row of cards: the first item gets edgeSpacing on its left, the
 * last gets edgeSpacing on its right, and every other item gets gapSpacing on its right; with edge
 * 16, gap 8 and three items that gives L16 R8, L0 R8, L0 R16.
 */
package app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


// ============================================================
// ItemDecoration 间距管理
// ============================================================

//水平卡片的间距管理
public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
	public final int edgeSpacing;
	public final int gapSpacing;

	public EdgeSpacingDecoration(int edgeSpacing, int gapSpacing) {
		this.edgeSpacing = edgeSpacing;
		this.gapSpacing = gapSpacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int i = parent.getChildAdapterPosition(view);
		// With no adapter position the offsets are left untouched.
		if (i == -1) return;
		int count = state.getItemCount();

		if (i == 0) {
			outRect.left = edgeSpacing;
		} else {
			outRect.left = 0;
		}

		// 设置右边距
		if (i == count - 1) {
			outRect.right = edgeSpacing;
		} else {
			outRect.right = gapSpacing;
		}
	}
}
