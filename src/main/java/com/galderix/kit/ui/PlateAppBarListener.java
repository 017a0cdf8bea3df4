/*
 * Drives PlateDetailsActivity's collapsing header from the AppBarLayout offset. A single progress
 * value, from 0 (expanded) to 1 (fully collapsed), blends the back icon tint and the toolbar
 * background between two colors each. It also fades in the title, flattens the header card's
 * corners and toggles the collapsed bar. Everything is recomputed from the current offset, so no
 * state is kept between calls.
 */
package com.galderix.kit.ui;

import android.graphics.PorterDuff;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.galderix.kit.utils.AppUtils;

public final class PlateAppBarListener implements AppBarLayout.OnOffsetChangedListener {

    public final PlateDetailsActivity activity;

    public PlateAppBarListener(PlateDetailsActivity activity) {
        this.activity = activity;
    }

    // AppBarLayout 折叠时，按滚动进度渐变各控件样式
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange(); // 获取AppBarLayout的总可折叠滚动距离
        // The offset is zero or negative as the bar collapses, hence abs. For example, a range of
        // 300 px at an offset of -150 gives 0.5, which puts the title at half opacity and the card
        // radius at half of 15 dp.
        float scrollProgress = (float) Math.abs(verticalOffset) / totalScrollRange; // 计算滚动进度
        PlateDetailsActivity activity = this.activity;
        // 动态更新返回图标颜色，中间值通过颜色估值器计算得到
        activity.binding.backButton.getDrawable().setColorFilter(
                (Integer) new android.animation.ArgbEvaluator().evaluate(scrollProgress,
                        activity.getColor(2131100559),
                        activity.getColor(2131100542)), PorterDuff.Mode.SRC_IN);
        activity.binding.titleText.setAlpha(scrollProgress); // 根据滚动进度动态更新标题文本的透明度

        // 动态更改背景颜色
        activity.binding.toolbar.setBackgroundColor((Integer) new android.animation.ArgbEvaluator().evaluate(scrollProgress,
                activity.getColor(2131100550),
                activity.getColor(2131100467)));
        // 动态更改圆角半径
        activity.binding.headerCard.setRadius(
                AppUtils.dpToPx(activity, 15.0F) -
                        AppUtils.dpToPx(activity, 15.0F) * scrollProgress);
        // The collapsed bar changes only at the exact ends; at any progress in between, it keeps
        // its last visibility.
        if (scrollProgress == 0)
            activity.binding.collapsedBar.setVisibility(View.GONE);
        else if (scrollProgress == 1)
            activity.binding.collapsedBar.setVisibility(View.VISIBLE);
    }
}
