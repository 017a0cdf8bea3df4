/*
 * Runs a self-scrolling RecyclerView whose polling can be paused by touch and resumed by a delayed
 * task. Any down or move stops polling, and each lift or cancel schedules resumeRunnable 1500 ms
 * later. startPolling, when allowed by isPolling and canRun, defers its work by posting a
 * DispatchRunnable, and stopPolling clears isPolling and removes pollRunnable. A ListBinding
 * observer follows the current adapter through setAdapter and attach/detach, and an
 * AutoScrollAdapter is told to resetToMiddle whenever an adapter is set.
 */
package com.galderix.kit.widget;

import app.binding.ListBinding;

import app.click.AutoScrollTask;
import app.click.AutoScrollAdapter;

import app.dispatch.DispatchRunnable;


import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * In the shown code isPolling is only cleared, in stopPolling; canRun gates startPolling.
     */
    public boolean isPolling = false;
    public boolean canRun = true;

    // --- 轮询逻辑 ---

    public final AutoScrollTask pollRunnable = new AutoScrollTask(this, 0);

    // ============================================================
    // 初始化与触摸事件分发
    // ============================================================

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final AutoScrollTask resumeRunnable = new AutoScrollTask(this, 1);

    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            // Each down and move cancels any pending resume, so the list stays stopped for the
            // whole drag.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 手指按下或移动时，移除恢复任务并停止轮询
                removeCallbacks(resumeRunnable);
                stopPolling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指抬起/取消时，移除恢复任务并提交一个延迟 1500ms 的恢复任务
                removeCallbacks(resumeRunnable);
                postDelayed(resumeRunnable, 1500);
                break;
        }
        // Pausing never consumes the event; the superclass still handles the touch.
        return super.dispatchTouchEvent(e);
    }

    // ============================================================
    // Adapter 观察者逻辑
    // ============================================================

    public final ListBinding adapterObserver = new ListBinding(this, 1);

    // ============================================================
    // 生命周期管理
    // ============================================================

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observer removed at detach; an already registered observer is ignored.
        RecyclerView.Adapter a = getAdapter();
        if (a != null) {
            try { a.registerAdapterDataObserver(adapterObserver); } catch (Exception ignored) {}
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the pending resume and any polling, so neither task is left queued on
        // the view.
        removeCallbacks(resumeRunnable);
        stopPolling();
        RecyclerView.Adapter a = getAdapter();
        if (a != null) {
            try { a.unregisterAdapterDataObserver(adapterObserver); } catch (Exception ignored) {}
        }
    }

    // ============================================================
    // 轮询控制逻辑
    // ============================================================

    public final void refreshAdapter() {
        // Adapters other than AutoScrollAdapter, including null, are left untouched.
        RecyclerView.Adapter a = getAdapter();
        if (a instanceof AutoScrollAdapter) {
            ((AutoScrollAdapter) a).resetToMiddle();
        }
    }

    public final void startPolling() {
        // No-op while already polling or while running is disabled; the start itself happens
        // later, when the posted DispatchRunnable runs.
        if (isPolling || !canRun) return;
        post(new DispatchRunnable(this, 10));
    }

    public final void stopPolling() {
        // pollRunnable is removed only when isPolling is set.
        if (!isPolling) return;
        isPolling = false;
        removeCallbacks(pollRunnable);
    }

    // ============================================================
    // 覆写 Adapter 设置逻辑
    // ============================================================

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer is taken off the old adapter before the swap, so it listens to one adapter
        // at a time; a null adapter is allowed on either side.
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            try { old.unregisterAdapterDataObserver(adapterObserver); } catch (Exception ignored) {}
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            try { adapter.registerAdapterDataObserver(adapterObserver); } catch (Exception ignored) {}
        }
        refreshAdapter();
    }

    // ============================================================
    // 公开控制方法
    // ============================================================

    public void setCanRun(boolean canRun) {
        // Disabling stops polling at once; enabling again does not restart it, which needs a later
        // startPolling call.
        this.canRun = canRun;
        if (!canRun) {
            stopPolling();
        }
    }
}
