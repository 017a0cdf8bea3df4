/*
 * Item offsets for four layouts chosen by mode: 0 is a row with spacing after every item but the
 * last, 1 and 2 are the same three-column grid, and any other value pads all four sides by half of
 * spacing, so neighbours end up a full spacing apart.
 */
package app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


//列表  两侧不留间隔 两个item之间都留间隔 适用于横向
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	public final int mode;
	public final int spacing;

	public GridSpacingDecoration(int spacing, int mode) {
		this.mode = mode;
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		switch (mode) {
			case 0:
				int h = parent.getChildAdapterPosition(view);
				int count = state.getItemCount();

				if (h != -1) {
					outRect.right = h == count - 1 ? 0 : spacing;
				}
				break;
			case 1:
				int position = parent.getChildAdapterPosition(view);
				int column = position % 3;

				//均匀分配水平间距（每个item从两侧各分得固定比例）
				outRect.left = column * spacing / 3;
				// Each item gives up two thirds of spacing in total, so columns stay equal in
				// width; with spacing 30 the columns get L0 R20, L10 R10 and L20 R0, and each gap
				// adds up to 30.
				outRect.right = spacing - (column + 1) * spacing / 3;

				//仅非第一行设置顶部间距
				if (position >= 3) {
					outRect.top = spacing;
				}
				break;
			case 2:
				int p = parent.getChildAdapterPosition(view);
				int c = p % 3;

				//均匀分配水平间距（每个item从两侧各分得固定比例）
				outRect.left = c * spacing / 3;
				outRect.right = spacing - (c + 1) * spacing / 3;

				//仅非第一行设置顶部间距
				if (p >= 3) {
					outRect.top = spacing;
				}
				break;
			default:
				outRect.left = spacing / 2;
				outRect.right = spacing / 2;
				outRect.top = spacing / 2;
				outRect.bottom = spacing / 2;
				break;
		}
	}
}
