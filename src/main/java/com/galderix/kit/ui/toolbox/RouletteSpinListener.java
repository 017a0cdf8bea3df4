/*
 * Maps each frame of a spin animation to one slice of a piecewise timeline and drives
 * RouletteCanvas from it. On each frame it finds the last boundary not above the animated value.
 * It turns the position inside that slice into a 0→1→0 pulse, stores the pulse and the slice's
 * index in the canvas, and requests a redraw. boundaries, weights and weightValues are parallel
 * arrays indexed by slice, and the backward scan relies on boundaries ascending.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;

/**
 * 轮盘动画的更新监听器：根据动画值确定所在分段，更新画布的插值因子与选中索引
 */
public final class RouletteSpinListener implements ValueAnimator.AnimatorUpdateListener {
    public final RouletteCanvas canvas;  // 所属的RouletteCanvas实例
    public final float[] boundaries;     // 各分段的起始动画值
    public final float[] weights;        // 各分段的长度
    public final int[] weightValues;     // 各分段对应的选中索引

    /**
     * 构造方法
     * @param rouletteCanvas 所属的RouletteCanvas实例
     * @param boundariesArray 各分段的起始动画值
     * @param weightsArray 各分段的长度
     * @param weightValuesArray 各分段对应的选中索引
     */
    public RouletteSpinListener(RouletteCanvas rouletteCanvas, float[] boundariesArray, float[] weightsArray, int[] weightValuesArray) {
        this.canvas = rouletteCanvas;
        this.boundaries = boundariesArray;
        this.weights = weightsArray;
        this.weightValues = weightValuesArray;
    }

    /**
     * 动画更新回调：根据当前动画值确定所在分段，计算插值因子
     * @param animator 动画实例
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int[] colorArray = RouletteCanvas.COLORS;
        // 获取所属轮盘画布实例
        RouletteCanvas canvas = this.canvas;
        canvas.getClass();
        // 获取当前动画值
        float angle = (Float) animator.getAnimatedValue();
        // 获取各分段的起始值数组
        float[] boundaries = this.boundaries;
        // 从高到低遍历起始值数组，找到当前动画值所在分段索引
        int index = boundaries.length - 1;
        // Example: boundaries {0, 90, 200}, weights {90, 110, 60} and angle 145 give index 1,
        // offset 55, ratio 0.5 and eased 1.0. A value below boundaries[0] lands in slice 0 with a
        // negative offset, which clamps to ratio 0.
        while (true) {
            // 未找到则取第0段
            if (index < 0) {
                index = 0;
                break;
            }
            // 当前动画值 >= 起始值，找到对应分段索引
            if (angle >= boundaries[index]) {
                break;
            }
            index--;
        }
        // 计算当前动画值在分段内的相对偏移
        float offset = angle - boundaries[index];
        // 获取当前分段的长度
        float sliceWeight = this.weights[index];
        // 计算相对偏移的比例（0~1）
        float ratio = Math.max(0.0f, Math.min(1.0f, sliceWeight > 0.0f ? offset / sliceWeight : 1.0f));
        // 按正弦曲线计算 0→1→0 的插值因子
        float eased = (float) Math.sin(ratio * 3.141592653589793);
        // 设置所属画布的插值因子
        canvas.progress = eased;
        // 设置所属画布的选中索引
        canvas.selectedIndex = weightValues[index];
        // 通知画布重绘
        canvas.invalidate();
    }
}
