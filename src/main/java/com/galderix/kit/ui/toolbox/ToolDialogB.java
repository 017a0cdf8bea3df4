/*
 * Text comparison dialog with two editors, each inside its own ScrollView, whose vertical
 * positions are mirrored in proportion. onCreate attaches scroll-changed listeners to both views.
 * syncScroll lets whichever view moves first drive the other, and each movement pushes
 * scrollRunnable back by 100 ms. The syncing flag and the stored Y positions keep the programmatic
 * scroll from echoing back. computeDiff is a separate recursive LCS diff that appends
 * per-character operation arrays to a list.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import app.dispatch.ClickDispatcher;
import app.adapter.BlockingTouchListener;
import common.ViewUtils;

public final class ToolDialogB extends BaseActivity {

	/**
	 * The view currently driving the other. Null means either view can take control on its next
	 * movement.
	 */
	public ScrollView syncSource;

	/**
	 * syncing is set just before the programmatic scrollTo below. While it stays set, every call
	 * returns at once.
	 */
	public final void syncScroll(ScrollView scrolledVertically) {
		if (syncing) return;
		ScrollView scrollView = leftScroll;
		// The other view is the target: leftScroll drives rightScroll, and any other source drives
		// leftScroll.
		if (scrolledVertically == leftScroll) scrollView = rightScroll;
		if (scrollView == null)
			return;

		// 3. 终极判重：改变没？现在位置跟上次位置一样吗？一样就说明没动，直接拦截！
		int currentY = scrolledVertically.getScrollY();
		if (currentY ==
				(scrolledVertically == leftScroll ? leftScrollY : rightScrollY))
			return;

		if (scrolledVertically == leftScroll) leftScrollY = currentY;
		else
			rightScrollY = currentY;

		// 4. 记录驾驶员
		if (syncSource == null) {
			// 谁手快（谁先触发）谁就是控制面板的那个人
			syncSource = scrolledVertically;
		} else if (syncSource != scrolledVertically) {
			return; // 点刹车后，另一个车发来的自动滚动信号，直接拦截
		}

		// 【代码解释：100毫秒锁的重置】
		// 别人每滚一下，最后一脚刹车时间就往后推 100 毫秒
		handler.removeCallbacks(scrollRunnable);
		handler.postDelayed(scrollRunnable,
				100);

		// The scrollable range is the child height minus the viewport height. It is 0 when there
		// is no child and can be negative for short content.
		int contentA = 0;
		if (scrolledVertically.getChildCount() > 0) {
			View child = scrolledVertically.getChildAt(0);
			contentA = child.getHeight() - scrolledVertically.getHeight();
		}

		int contentB = 0;
		if (scrollView.getChildCount() > 0) {
			View child = scrollView.getChildAt(0);
			contentB = child.getHeight() - scrollView.getHeight();
		}

		float percentage = 0;
		// For example, a source range of 1000 at scrollY 250 gives 0.25, and a target range of 600
		// then gives targetY 150. A source range that is not positive keeps 0, which sends the
		// target to the top.
		if (contentA > 0) {
			percentage = (float) scrolledVertically.getScrollY() / contentA;

			// 7. 防爆盾：保证比例在 0.0 到 1.0 之间
			if (percentage < 0) percentage = 0;
			if (percentage > 1) percentage = 1;
		}

		int targetY = Math.round(percentage * contentB);
		if (scrollView.getScrollY() != targetY) {
			syncing = true;
			scrollView.scrollTo(0, targetY);
			handler.post(new ScrollRunnable(this, 2));
		}
	}

	/**
	 * Each operation is a four-int array. A match is {0,0,aChar,bChar}, a character found only in
	 * b is {3,2,0,bChar}, and one found only in a is {1,3,aChar,0}. Operations are appended in
	 * order along both ranges.
	 */
	public static void computeDiff(
			CharSequence a, int aStart, int aEnd, CharSequence b, int bStart,
			int bEnd, ArrayList<int[]> ops) {

		int aLen = aEnd - aStart;
		int bLen = bEnd - bStart;

		if (aLen == 0 && bLen == 0) return;

		// When one side is empty, every character of the other side becomes a single-sided
		// operation.
		if (aLen == 0) {
			for (int i = bStart; i < bEnd; i++)
				ops.add(
						new int[]{
								3, 2, 0, b.charAt(i)});
			return;
		}

		if (bLen == 0) {
			for (int i = aStart; i < aEnd; i++)
				ops.add(
						new int[]{
								1, 3, a.charAt(i), 0});
			return;
		}

		// When one side has length 1 the full LCS table is at most 2 rows or 2 columns wide, so it
		// is built directly and traced back.
		if (aLen == 1 || bLen == 1) {
			int[][] dp = new int[aLen + 1][bLen + 1];
			for (int i = 1; i <= aLen; i++) {
				for (int j = 1; j <= bLen; j++) {
					if (a.charAt(aStart + i - 1) == b.charAt(bStart + j - 1))
						dp[i][j] = dp[i - 1][j - 1] + 1;
					else
						dp[i][j] = Math.max(dp[i - 1][j], dp[i][j - 1]);
				}
			}

			ArrayDeque<int[]> stack = new ArrayDeque<>();
			int i = aLen, j = bLen;
			// The traceback runs from the ends backward and pushes onto a stack, so popping
			// restores forward order. On ties it consumes b first, so at the same spot deletions
			// come out before insertions.
			while (i > 0 || j > 0) {
				if (i > 0 && j > 0 &&
						a.charAt(aStart + i - 1) == b.charAt(bStart + j - 1)) {
					stack.push(
							new int[]{
									0, 0, a.charAt(aStart + i - 1),
									b.charAt(bStart + j - 1)});
					i--;
					j--;
				} else if (j > 0 && (i == 0 || dp[i][j - 1] >= dp[i - 1][j])) {
					stack.push(
							new int[]{
									3, 2, 0, b.charAt(bStart + j - 1)});
					j--;
				} else {
					stack.push(
							new int[]{
									1, 3, a.charAt(aStart + i - 1), 0});
					i--;
				}
			}

			while (!stack.isEmpty()) ops.add(stack.pop());
			return;
		}

		// Otherwise this splits Hirschberg style. It builds a forward LCS row for the first half
		// of a against b and a backward row for the second half against b read from its end. It
		// then splits b where the two rows sum highest.
		int aMid = aStart + aLen / 2;

		int[] dpL = new int[bLen + 1];
		int[] dpC = new int[bLen + 1];
		for (int i = aStart; i < aMid; i++) {
			char left = a.charAt(i);
			for (int j = 1; j <= bLen; j++) {
				if (left == b.charAt(bStart + j - 1))
					dpC[j] = dpL[j - 1] + 1;
				else
					dpC[j] = Math.max(dpL[j], dpC[j - 1]);
			}

			dpL[0] = 0;
			int[] temp = dpL;
			dpL = dpC;
			dpC = temp;
		}

		int[] dpR = new int[bLen + 1];
		int[] dpCR = new int[bLen + 1];
		for (int i = aEnd - 1; i >= aMid; i--) {
			char right = a.charAt(i);
			for (int j = 1; j <= bLen; j++) {
				// bEnd - j walks b backward, so dpR[j] is the LCS of a's second half with the last
				// j characters of b.
				if (right == b.charAt(bEnd - j))
					dpCR[j] = dpR[j - 1] + 1;
				else
					dpCR[j] = Math.max(dpR[j], dpCR[j - 1]);
			}
			dpR[0] = 0;
			int[] temp = dpR;
			dpR = dpCR;
			dpCR = temp;
		}

		int[] dpRReverse = new int[bLen + 1];
		// After reversing, dpRReverse[j] scores the suffix of b starting at offset j, which lines
		// up with dpL[j] for the prefix of length j.
		for (int j = 0; j <= bLen; j++) dpRReverse[j] = dpR[bLen - j];

		int bestSum = -1;
		int bestK = 0;
		for (int j = 0; j <= bLen; j++) {
			int sum = dpL[j] + dpRReverse[j];
			// A strict > keeps the earliest split on ties. For a "abcd" and b "abxd": dpL is
			// [0,1,2,2,2] and dpRReverse is [1,1,1,1,0]. The sums are 1,2,3,3,2, so bestK is 2 and
			// b splits as "ab" | "xd".
			if (sum > bestSum) {
				bestSum = sum;
				bestK = j;
			}
		}

		int bMid = bStart + bestK;
		// Each recursion halves a, and the operations for the left part are appended before those
		// for the right.
		computeDiff(a, aStart, aMid, b, bStart, bMid, ops);
		computeDiff(a, aMid, aEnd, b, bMid, bEnd, ops);
	}

	public EditText leftInput;
	public EditText rightInput;
	public View divider;
	public TextView leftTitle;
	public TextView rightTitle;
	public ScrollSyncListener rightScrollListener;
	public ScrollSyncListener leftScrollListener;
	public ScrollView rightScroll;
	public ScrollView leftScroll;
	public int rightScrollY;
	public int leftScrollY;
	public boolean syncing;
	public volatile boolean computing = false;

	public ToolDialogB(Context context) {
		super(context);
	}

	/**
	 * Bound to the main looper, so scrollRunnable and the posted runnables run on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ScrollRunnable scrollRunnable = new ScrollRunnable(this, 0);
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text_diff);

		Window window = getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		leftInput = findViewById(R.id.mEtLeftInput);
		rightInput = findViewById(R.id.mEtRightInput);
		divider = findViewById(R.id.mVDivider);
		leftTitle = findViewById(R.id.mTvLeftTitle);
		rightTitle = findViewById(R.id.mTvRightTitle);
		leftScroll = findViewById(R.id.mSvLeft);
		rightScroll = findViewById(R.id.mSvRight);


		RelativeLayout titleContainer = findViewById(R.id.mCvTitleContainer);
		AppUtils.setGradientBackground(titleContainer,
				android.graphics.drawable.GradientDrawable.Orientation.TL_BR,
				new int[]{getContext().getColor(R.color.md_theme_surfaceVariant),
						getContext().getColor(R.color.md_theme_outlineVariant)});

		// 分割线渐变
		AppUtils.setGradientBackground(divider,
				android.graphics.drawable.GradientDrawable.Orientation.TL_BR,
				new int[]{getContext().getColor(R.color.md_theme_primary),
						getContext().getColor(R.color.md_theme_primaryContainer)});

		setOnShowListener(new ConvertShowListener(this, 11));
		View view = findViewById(android.R.id.content);
		ViewUtils.postToView(view);

		// 设置分割线点击事件

		divider.setOnClickListener(new ClickDispatcher(this, 25));
		if(leftInput!=null) {
			BlockingTouchListener blockingTouchListener = new BlockingTouchListener(9);
			leftInput.setOnTouchListener(blockingTouchListener);
		}
		if(rightInput!=null) {
			BlockingTouchListener blockingTouchListener = new BlockingTouchListener(9);
			rightInput.setOnTouchListener(blockingTouchListener);
		}

		// Scroll listeners are attached only when both views exist, since syncScroll always needs
		// a partner view.
		if(leftScroll != null && rightScroll != null) {
			leftScrollListener = new ScrollSyncListener(this, 0);
			rightScrollListener = new ScrollSyncListener(this, 1);
			leftScroll.getViewTreeObserver().addOnScrollChangedListener(leftScrollListener);
			rightScroll.getViewTreeObserver().addOnScrollChangedListener(rightScrollListener);
		}

	}
}
