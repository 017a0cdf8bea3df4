package ai.chat;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.core.TinyDataManager;

import com.galderix.kit.adapter.CardViewHolder2;
import com.galderix.kit.adapter.FlowAnimatorListener;
import com.galderix.kit.adapter.HeightAnimatorListener;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.adapter.ShequPostViewHolder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.ui.toolbox.PostalCodeDialog$PostalCodeItem;
import com.galderix.kit.widget.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A main-thread step after background or layout work; kind picks the role:
 * 4/5 the Live Photo check of a picker picture ended: if the row still shows that picture, its
 * live badge is bound (4: strip row, 5: grid cell);
 * 6 a tool card's tag row was laid out at height 0: it grows to its measured height (300 ms);
 * 16/17 the express query (TinyDataManager kind 8) answered (16: body parsed) or failed (17: the
 * fallback query runs with the reason);
 * 25 the postal code list was read: the list, the province picker and the results are filled, or
 * the failure is shown.
 */
public final class ListUpdateTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public ListUpdateTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /** Kind 25: the postal code list (null on failure) and the error message (null on success). */
    public ListUpdateTask(int kind, PostalCodeDialog dialog, List list, String error) {
        this(dialog, list, error, kind);
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
            case 5: {
                ImageSelectAdapter adapter = (ImageSelectAdapter) target;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) first;
                Image image = (Image) second;
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= adapter.images.size()
                        || adapter.images.get(position) != image) {
                    return;
                }
                if (kind == 4) {
                    ImageSelectAdapter.bindLiveBadge((CardViewHolder2) holder, image);
                } else {
                    ImageSelectAdapter.bindLiveBadgeGrid((PlateViewHolder) holder, image);
                }
                return;
            }
            case 6: {
                FlowLayout layout = (FlowLayout) first;
                ShequPostViewHolder holder = (ShequPostViewHolder) second;
                int width = layout.getWidth() > 0 ? layout.getWidth() : ((View) layout.getParent()).getWidth();
                layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = layout.getMeasuredHeight();
                if (height <= 0) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layout.setLayoutParams(params);
                    return;
                }
                ValueAnimator animator = ValueAnimator.ofInt(0, height);
                holder.animator = animator;
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new HeightAnimatorListener(layout, 0));
                animator.addListener(new FlowAnimatorListener(layout, holder, 0));
                animator.start();
                return;
            }
            case 16: {
                ExpressQueryHelper helper = (ExpressQueryHelper) ((TinyDataManager) target).first;
                helper.parseBaiduResponse((String) first, (String) second);
                return;
            }
            case 17: {
                ExpressQueryHelper helper = (ExpressQueryHelper) ((TinyDataManager) target).first;
                IOException e = (IOException) second;
                helper.queryKuaidi100((String) first, "网络请求失败：" + e.getMessage());
                return;
            }
            default: {
                PostalCodeDialog dialog = (PostalCodeDialog) target;
                List list = (List) first;
                dialog.setLoading(false);
                if (list == null) {
                    dialog.emptyText.setText("邮编数据加载失败：" + second);
                    dialog.emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                dialog.allItems = list;
                // The picker lists "全部省份" first, then each province in the order of the data.
                LinkedHashSet<String> provinces = new LinkedHashSet<>();
                provinces.add("全部省份");
                for (Object item : list) {
                    provinces.add(((PostalCodeDialog$PostalCodeItem) item).province);
                }
                dialog.provinceNames = new ArrayList<>(provinces);
                if (dialog.provinceSelector != null) {
                    dialog.provinceSelector.setItems(dialog.provinceNames);
                }
                dialog.applyFilter();
            }
        }
    }
}
