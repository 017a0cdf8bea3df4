/*
 * Runs a dice-rolling screen. onCreate binds the views, sets the count picker to a range of 1 to
 * 6, preloads the six face bitmaps into bitmapCache and gives the start and roll cards listeners
 * tagged 0 and 1. layoutDice puts the requested number of dice at random non-overlapping spots
 * inside a centred slot of the board, picks each die's final value, animates every die for 1300 ms
 * and schedules a delayed runnable on handler. rects, diceViews and diceValues stay index-aligned,
 * with one entry per placed die, and clearBoard and onStop cancel whatever is pending on handler.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import app.dispatch.DispatchRunnable;
import base.BaseActivity;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import common.ViewUtils;

/** 抛骰子小游戏 */
public final class DiceActivity extends BaseActivity {

    public FrameLayout board;
    public CardView rollCard;
    public CardView startCard;
    public TextView rollLabel;
    public TextView resultView;
    public TextView hintTextView;
    public WheelPickerView countPicker;
    /**
     * True while a roll is in progress. onStop and the give-up branch of layoutDice set it back to
     * false, and both also restore the roll label and re-enable startCard.
     */
    public boolean rolling = false;
    public final Random random = new Random();
    /**
     * Every delayed callback in this class goes through this main-thread handler, so
     * removeCallbacksAndMessages(null) cancels all of them at once. Runnables posted with
     * board.post are not in this queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** 骰子占位矩形列表：存储每个骰子在边界内的位置，用于碰撞检测 */
    public final ArrayList<Rect> rects = new ArrayList<>();

    /** 棋盘中显示的骰子 ImageView 列表 */
    public final ArrayList<ImageView> diceViews = new ArrayList<>();

    /** 骰子点数结果列表（1-6） */
    public final ArrayList<Integer> diceValues = new ArrayList<>();

    /** 随棋盘一起清空的列表 */
    public final ArrayList<Integer> spareList = new ArrayList<>();

    public View topBackground;
    public View bottomBackground;
    public View loadingView;

    /** layoutDice 因空间不足而重试的次数，上限 6 次 */
    public int retryCount = 0;

    /** 骰子位图缓存：索引 1-6 对应点数，避免滚动时重复加载 */
    public final android.util.SparseArray<android.graphics.Bitmap> bitmapCache =
            new android.util.SparseArray<>(6);

    public View hintView;

    public DiceActivity(@NonNull Context context) {
        super(context);
    }

    /** 应用带 25dp 圆角的渐变色背景到指定视图 */
    public final void applyGradientBackground(View target, int startColorRes, int endColorRes) {
        // A null target is ignored. The 25dp radius is converted to pixels once and the same value
        // is passed in all eight radius slots, so every corner gets the same rounding.
        if (target == null) return;
        float personalRadius = AppUtils.dpToPx(getContext(), 25f);
        AppUtils.setGradientBackground(
                target,
                GradientDrawable.Orientation.TL_BR,
                new int[] {
                    getContext().getColor(startColorRes), getContext().getColor(endColorRes)
                },
                new float[] {
                    personalRadius, personalRadius,
                    personalRadius, personalRadius,
                    personalRadius, personalRadius,
                    personalRadius, personalRadius
                });
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice);

        board = findViewById(R.id.dice_board);
        loadingView = findViewById(R.id.dice_loading);
        countPicker = findViewById(R.id.dice_count_picker);
        resultView = findViewById(R.id.dice_result);
        hintTextView = findViewById(R.id.dice_hint);
        rollCard = findViewById(R.id.dice_roll_card);
        startCard = findViewById(R.id.dice_start_layout);
        rollLabel = findViewById(R.id.dice_roll_label);
        topBackground = findViewById(R.id.dice_top_background);
        AppUtils.setGradientBackground(
                topBackground,
                GradientDrawable.Orientation.TL_BR,
                new int[] {
                    getContext().getColor(R.color.dice_gradient_start),
                    getContext().getColor(R.color.dice_gradient_end)
                });
        bottomBackground = findViewById(R.id.dice_bottom_background);
        hintView = findViewById(R.id.dice_hint_layout);

        if (countPicker != null) {
            // Wrapping is turned off, so the picker stops at 1 and at 6 instead of cycling.
            countPicker.setRange(1, 6, 2);
            countPicker.setWrap(false);
            countPicker.setFormat("%d 颗");
        }

        // Faces whose asset fails to decode are left out of the cache, and showDiceFace tries to
        // load them again when it needs them.
        for (int i = 1; i <= 6; i++) {
            android.graphics.Bitmap bmp = loadDiceBitmap(i);
            if (bmp != null) {
                bitmapCache.put(i, bmp);
            }
        }

        applyGradientBackground(topBackground, R.color.dice_gradient_start, R.color.dice_gradient_end);
        applyGradientBackground(bottomBackground, R.color.dice_bottom_gradient_start, R.color.dice_bottom_gradient_end);

        startCard.setOnClickListener(new ThrowResetListener(this, 0));
        rollCard.setOnClickListener(new ThrowResetListener(this, 1));

        // The loading view stays visible until layoutDice finishes a full placement, which hides
        // it.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // This drops the delayed callback posted at the end of layoutDice, so the rolling state
        // and button state are restored here directly instead.
        handler.removeCallbacksAndMessages(null);
        if (rolling) {
            rolling = false;
            rollLabel.setText("开始抛");
            startCard.setEnabled(true);
        }
    }

    public final void clearBoard() {
        // retryCount is not reset here, so a chain of layout retries keeps counting across this
        // call.
        handler.removeCallbacksAndMessages(null);
        board.removeAllViews();
        diceViews.clear();
        rects.clear();
        diceValues.clear();
        spareList.clear();
    }

    // ===================== 骰子布局 =====================

    /** 骰子布局：根据数量动态计算 dp 大小，使用碰撞检测避免重叠 */
    public final void layoutDice(int count) {
        int w = board.getWidth();
        int h = board.getHeight();

        // 布局尺寸无效时 post 到下一帧重布局（board 刚显示时宽高可能为 0）
        if (!(w > 0 && h > 0)) {
            board.post(new IndexedRunnable(this, count, 1));
            return;
        }

        int padL = board.getPaddingLeft(), padR = board.getPaddingRight();
        int padT = board.getPaddingTop(), padB = board.getPaddingBottom();
        int availW = w - padL - padR;
        int availH = h - padT - padB;

        // 可用空间无效时也延迟重布局
        if (!(availW > 0 && availH > 0)) {
            board.post(new IndexedRunnable(this, count, 2));
            return;
        }

        // 各骰子目标 dp 尺寸：根据数量递减，2 颗最大、6 颗最小
        int targetDp = (count <= 2) ? 88 : (count == 3) ? 80 : (count == 4) ? 74 : (count == 5) ? 68 : 62;
        int size = AppUtils.dpToPx(getContext(), targetDp);

        // 每颗骰子寻找空位的最大尝试次数
        int MAX_TRIES = 500;

        // 骰子尺寸不能超过可用空间的一半
        if (size > Math.min(availW, availH) / 2) {
            size = Math.min(availW, availH) / 2;
        }
        // 骰子最小 40dp
        if (size < AppUtils.dpToPx(getContext(), 40)) size = AppUtils.dpToPx(getContext(), 40);

        // 上下各留 12%，左右各留 15%，剩余区域居中
        int boardContentH = (int) (availH * 0.12F);
        int usableW = (int) (availW * 0.15F);
        int slotW = Math.max(size, availW - usableW * 2);
        int slotH = Math.max(size, availH - (2 * boardContentH));
        int offsetX = (availW - slotW) / 2;
        int offsetY = (availH - slotH) / 2;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 清空旧状态
        rects.clear();
        diceViews.clear();
        diceValues.clear();

        // 基于 Random 生成不重叠布局：最多重试 MAX_TRIES 次
        for (int i = 0; i < count; i++) {
            Rect place = null;
            for (int tries = 0; tries < MAX_TRIES && place == null; tries++) {
                int maxLeft = slotW - size;
                int maxTop = slotH - size;
                if (maxLeft >= 0 && maxTop >= 0) {
                    // nextInt(maxLeft + 1) covers 0 through maxLeft inclusive, so a die can sit
                    // flush against the right or bottom edge of the slot.
                    int left = (maxLeft > 0) ? random.nextInt(maxLeft + 1) : 0;
                    int top = (maxTop > 0) ? random.nextInt(maxTop + 1) : 0;
                    Rect cand = new Rect(left, top, left + size, top + size);
                    boolean collide = false;
                    for (Rect r : rects) {
                        // The comparisons are strict, so two dice whose edges touch are not
                        // treated as overlapping.
                        if (cand.left < r.right && cand.right > r.left
                                && cand.top < r.bottom && cand.bottom > r.top) {
                            collide = true;
                            break;
                        }
                    }
                    if (!collide) place = cand;
                }
            }

            // 连续重试仍然无法找到空位：清空棋盘后重新布局，最多 6 次
            if (place == null) {
                clearBoard();
                if (retryCount < 6) {
                    retryCount++;
                    board.post(new IndexedRunnable(this, count, 3));
                } else {
                    retryCount = 0;
                    rolling = false;
                    rollLabel.setText("开始抛");
                    startCard.setEnabled(true);
                    Toast.makeText(getContext(), "空间不足，请减少骰子数量", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // 成功落位：记录占位矩形并添加骰子视图
            rects.add(place);
            ImageView dv = (ImageView) inflater.inflate(R.layout.item_dice_view, board, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dv.getLayoutParams();
            // The inflated view's layout params may be null, so a fresh square params object is
            // created in that case.
            if (lp == null) lp = new FrameLayout.LayoutParams(size, size);
            else {
                lp.width = size;
                lp.height = size;
            }
            lp.leftMargin = offsetX + place.left;
            lp.topMargin = offsetY + place.top;
            dv.setLayoutParams(lp);

            // initVal is only the face shown before the roll. The placeholder added to diceValues
            // is overwritten with the real result below.
            int initVal = random.nextInt(6) + 1;
            showDiceFace(dv, initVal);
            board.addView(dv);
            diceViews.add(dv);
            diceValues.add(1);
        }

        // 落位成功：重置重试计数
        retryCount = 0;

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // 启动摇骰子动画
        handler.removeCallbacksAndMessages(null);
        final ArrayList<Integer> finalValues = new ArrayList<>(diceViews.size());

        // Each final value is chosen before any animation starts, so diceValues already holds the
        // result for the whole time the dice are rolling.
        for (int i = 0; i < diceViews.size(); i++) {
            int v = random.nextInt(6) + 1;
            finalValues.add(v);
            diceValues.set(i, v);
        }

        for (int i = 0; i < diceViews.size(); i++) {
            final ImageView dice = diceViews.get(i);

            // 滚动时间 1300ms，与结束回调的延迟一致
            int rollDuration = 1300;

            // 纵向幅度 20-50px，旋转角度 720-1440 度
            float amplitude = 20 + random.nextFloat() * 30;
            ObjectAnimator translateAnimator =
                    ObjectAnimator.ofFloat(dice, "translationY", 0f, -amplitude, 0f);
            translateAnimator.setDuration(rollDuration);
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            // The die turns between 720 and 1440 degrees, which is 2 to 4 full turns, slowing down
            // toward the end.
            float rotations = 720 + random.nextFloat() * 720;
            ObjectAnimator rotateAnimator =
                    ObjectAnimator.ofFloat(dice, "rotation", 0f, rotations);
            rotateAnimator.setDuration(rollDuration);
            rotateAnimator.setInterpolator(new DecelerateInterpolator(1.2f));

            float scalePeak = 1.18f;
            ObjectAnimator scaleXAnimator =
                    ObjectAnimator.ofFloat(dice, "scaleX", 1f, scalePeak, 1f);
            scaleXAnimator.setDuration(rollDuration);
            scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator scaleYAnimator =
                    ObjectAnimator.ofFloat(dice, "scaleY", 1f, scalePeak, 1f);
            scaleYAnimator.setDuration(rollDuration);
            scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            translateAnimator.start();
            rotateAnimator.start();
            scaleXAnimator.start();
            scaleYAnimator.start();

            long start = System.currentTimeMillis();
            final int finalValue = finalValues.get(i);

            // 滚动期间循环切换点数，最后停在 finalValue
            new DiceRollTask(this, start, dice, finalValue).run();
        }

        // 延迟 1300ms 后结束滚动
        handler.postDelayed(new DispatchRunnable(this, 27), 1300L);
    }

    /** 从 assets/dice/{face}.gif 解码骰子位图，失败返回 null */
    public final android.graphics.Bitmap loadDiceBitmap(int face) {
        String assetPath = "dice/" + face + ".gif";
        // try-with-resources closes the asset stream. A missing asset or any decode exception
        // gives null.
        try (InputStream istr = getContext().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(istr);
        } catch (Exception e) {
            return null;
        }
    }

    /** 设置 ImageView 显示指定点数的骰子位图 */
    public final void showDiceFace(ImageView view, int face) {
        // Out-of-range faces are clamped, so 0 shows face 1 and 9 shows face 6.
        if (face < 1) face = 1;
        if (face > 6) face = 6;

        android.graphics.Bitmap bmp = bitmapCache.get(face);
        // A cached bitmap that has been recycled is reloaded and put back into the cache. If the
        // reload also fails, the view keeps its previous image.
        if (bmp != null && !bmp.isRecycled()) {
            view.setImageBitmap(bmp);
        } else {
            android.graphics.Bitmap fresh = loadDiceBitmap(face);
            if (fresh != null) {
                bitmapCache.put(face, fresh);
                view.setImageBitmap(fresh);
            }
        }
    }

    /** 触发设备震动（API 26+ 使用 VibrationEffect） */
    public final void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator return early. API 26 and above use a one-shot effect at the
        // default amplitude, older devices use the plain duration call, and any exception is
        // swallowed.
        if (vibrator == null || !vibrator.hasVibrator()) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(android.os.VibrationEffect.createOneShot(ms, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(ms);
            }
        } catch (Exception ignored) {
        }
    }

}
