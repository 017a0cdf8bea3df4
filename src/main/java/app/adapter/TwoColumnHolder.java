/*
 * Holds a row's left and right LinearLayout columns, found once by id when the holder is built so
 * binding can fill them directly.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.galderix.kit.R;

import androidx.recyclerview.widget.RecyclerView;

//持有左右两列
public final class TwoColumnHolder extends RecyclerView.ViewHolder {
	public final LinearLayout leftColumn;
	public final LinearLayout rightColumn;

	public TwoColumnHolder(View v) {
		super(v);
		leftColumn = v.findViewById(R.id.left_column);
		rightColumn = v.findViewById(R.id.right_column);
	}
}
