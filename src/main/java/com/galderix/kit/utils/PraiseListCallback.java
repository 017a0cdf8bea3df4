/*
 * Packs three unrelated jobs into one class whose four Object fields change meaning with the
 * constructor used. The Surface constructor sets up an EGL display, a context and a window surface
 * for the given Surface. makeCurrent binds them, and release tears them down and clears every
 * field. updateScrollHeight sizes a scroll view to its text within the space between two anchor
 * views. onResponse and onFailure handle pages of the like-user list, reading and updating paging
 * state kept in static AppUtils fields: page number, list, adapter, refresh layout and dialog.
 */
package com.galderix.kit.utils;

import android.app.Dialog;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.PraiseUserAdapter;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.base.SignalInterface;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.dispatch.ActionListener;

/**
 * 四个字段按用途存放不同对象：
 * EGL 显示 / 上下文 / 窗口表面 / Surface；
 * 滚动容器 / 展开文本 / 上下锚点视图；
 * 点赞列表的页面 / 列表 / 空提示 / 当前用户。
 */
public final class PraiseListCallback implements ResponseCallback, SignalInterface {
    public Object action;
    public Object insight;
    public Object adapter;
    public Object requests;

    /**
     * Activity and ScrollView both implement KeyEvent.Callback, so this one constructor serves
     * both the like-list use and the scroll-height use.
     */
    public PraiseListCallback(KeyEvent.Callback action, View insight, View adapter, Object requests) {
        this.action = action;
        this.insight = insight;
        this.adapter = adapter;
        this.requests = requests;
    }

    /**
     * Calls eglGetError until it returns 12288, so every queued error is read. If any other value
     * came first, it throws with the operation name.
     */
    public static void checkEglError(String op) {
        int failed = 0;
        while (EGL14.eglGetError() != 12288) {
            failed = 1;
        }
        if (failed != 0) {
            throw new RuntimeException("EGL error encountered at ".concat(op));
        }
    }

    public void makeCurrent() {
        EGLDisplay display = (EGLDisplay) this.action;
        EGLSurface surface = (EGLSurface) this.adapter;
        // The single window surface serves as both the draw surface and the read surface.
        if (!EGL14.eglMakeCurrent(display, surface, surface, (EGLContext) insight)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    // 按文本内容高度调整滚动容器高度，最多到上下锚点之间的空间
    public void updateScrollHeight() {
        // In this use, insight is the text, action is the scroll view, adapter is the upper anchor
        // and requests is the lower anchor.
        View text = (ExpandTextView) this.insight;
        int width = text.getWidth();
        ScrollView scroll = (ScrollView) this.action;
        // Before layout the text has no width, so the scroll view's available width is used
        // instead. The height is left open so the full text height is measured.
        text.measure(View.MeasureSpec.makeMeasureSpec(width <= 0 ? AppUtils.availableWidth(scroll) : width, 1073741824),
                View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredHeight = text.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = scroll.getLayoutParams();
        // The space between the anchors, minus a 12dp margin. For example, at density 3: 1500 -
        // 300 - 36 = 1164 pixels. The scroll view gets the smaller of this and the text height, or
        // half the screen height when the anchors leave no room.
        int space = ((View) requests).getTop() - ((View) adapter).getBottom()
                - (int) (12.0F * scroll.getResources().getDisplayMetrics().density + 0.5F);
        layoutParams.height = Math.min(measuredHeight,
                space <= 0 ? scroll.getResources().getDisplayMetrics().heightPixels / 2 : space);
        scroll.setLayoutParams(layoutParams);
        // Returns to the top after the resize.
        scroll.scrollTo(0, 0);
    }

    /**
     * Call last: destroys the EGL objects, releases the Surface, then sets all four fields to
     * null.
     */
    public void release() {
        if ((EGLDisplay) this.action != null) {
            // If the context is current on this thread, it is unbound first so it is not destroyed
            // while still bound.
            if (EGL14.eglGetCurrentContext().equals((EGLContext) insight)) {
                EGLDisplay display = (EGLDisplay) this.action;
                EGLSurface surface = EGL14.EGL_NO_SURFACE;
                EGL14.eglMakeCurrent(display, surface, surface, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface((EGLDisplay) this.action, (EGLSurface) adapter);
            EGL14.eglDestroyContext((EGLDisplay) this.action, (EGLContext) insight);
        }
        // The Surface given at construction is released here too, so the caller must not use it
        // afterwards.
        Surface surface = (Surface) this.requests;
        if (surface != null) {
            surface.release();
        }
        this.action = null;
        insight = null;
        adapter = null;
        this.requests = null;
    }

    @Override
    public void onResponse(String s) {
        Dialog dialog = AppUtils.praiseDialog;
        // Replies that arrive while the like dialog is absent or closed are ignored.
        if (dialog != null && dialog.isShowing()) {
            Type type = new PraiseListSheet$1$1().getType();
            Result result = (Result) new Gson().fromJson(s, type);
            PostDetailActivity activity = (PostDetailActivity) this.action;
            ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) this.insight;
            if (result != null && result.getCode() == 200) {
                ArrayList data = (ArrayList) result.getData();
                if (data == null) {
                    data = new ArrayList<>();
                }
                // Page 1 replaces the shared list and adapter; later pages append to them.
                if (AppUtils.praisePage == 1) {
                    recyclerView.hideShimmerAdapter();
                    // An empty first page switches the visibility of the refresh layout and the
                    // empty-hint view, then returns before the paging checks.
                    if (data.isEmpty()) {
                        View refreshLayout = AppUtils.praiseRefreshLayout;
                        if (refreshLayout != null) {
                            refreshLayout.setVisibility(8);
                        }
                        View emptyView = (TextView) this.adapter;
                        if (emptyView != null) {
                            emptyView.setVisibility(0);
                        }
                        return;
                    }
                    AppUtils.praiseList = new ArrayList<>(data);
                    User user = (User) this.requests;
                    // requests must hold a non-null User here. A null user id is passed to the
                    // adapter as -1.
                    Integer userId = user.getId() != null ? user.getId().intValue() : -1;
                    PraiseUserAdapter userAdapter = new PraiseUserAdapter(activity, AppUtils.praiseList, userId);
                    AppUtils.praiseAdapter = userAdapter;
                    userAdapter.listener = new ActionListener(activity, 27);
                    recyclerView.setAdapter(userAdapter);
                } else {
                    int size = AppUtils.praiseList.size();
                    AppUtils.praiseList.addAll(data);
                    // Only the appended range is announced, starting at the old size. For example,
                    // 50 old items plus 30 new ones gives positions 50 to 79.
                    AppUtils.praiseAdapter.notifyItemRangeInserted(size, data.size());
                }
                if (AppUtils.praiseRefreshLayout != null) {
                    // Fewer than 50 items turns load-more off, and on pages after the first it
                    // also finishes the footer with no more data. A full page of 50 leaves
                    // load-more on.
                    if (data.size() < 50) {
                        if (AppUtils.praisePage > 1) {
                            AppUtils.praiseRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        AppUtils.praiseRefreshLayout.setEnableLoadMore(false);
                    } else if (AppUtils.praisePage > 1) {
                        AppUtils.praiseRefreshLayout.finishLoadMore(true);
                    }
                }
                return;
            }
            // A null result shows a generic network message; otherwise the server's message is
            // shown.
            AppUtils.showToast(activity, result == null ? "网络错误" : result.getMsg());
            if (AppUtils.praisePage > 1) {
                SmartRefreshLayout refreshLayout = AppUtils.praiseRefreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(false);
                }
                // After a failed later page, praisePage goes down by one. A failed first page only
                // stops the shimmer.
                AppUtils.praisePage--;
            } else if (recyclerView != null) {
                recyclerView.hideShimmerAdapter();
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Logged even when the dialog is gone. The rest matches the failed-reply branch of
        // onResponse, with the exception's message in the toast.
        LogUtils.info("praiselist fail: " + e.getMessage(), "PraiseListSheet");
        Dialog dialog = AppUtils.praiseDialog;
        if (dialog != null && dialog.isShowing()) {
            String message = "网络错误：" + e.getMessage();
            AppUtils.showToast((PostDetailActivity) action, message);
            if (AppUtils.praisePage > 1) {
                SmartRefreshLayout refreshLayout = AppUtils.praiseRefreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(false);
                }
                AppUtils.praisePage--;
            } else {
                ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) this.insight;
                if (recyclerView != null) {
                    recyclerView.hideShimmerAdapter();
                }
            }
        }
    }

    public PraiseListCallback(Surface surface) {
        if (surface == null) {
            throw new NullPointerException("surface must not be null");
        }
        this.requests = surface;
        // The display, context and surface are created in that order, and each step throws on
        // failure.
        EGLDisplay display = EGL14.eglGetDisplay(0);
        action = display;
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major and minor version numbers are written into the two array slots.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            action = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] configAttribs = {12324, 8, 12323, 8, 12322, 8, 12352, 4, 12610, 1, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config. The first one returned is used for both the context and the
        // surface.
        if (!EGL14.eglChooseConfig((EGLDisplay) action, configAttribs, 0, configs, 0, 1, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        int[] contextAttribs = {12440, 2, 12344};
        insight = EGL14.eglCreateContext((EGLDisplay) action, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // After each create call, queued EGL errors are checked before the returned handle is
        // tested for null.
        checkEglError("eglCreateContext");
        if ((EGLContext) insight == null) {
            throw new RuntimeException("null context");
        }
        int[] surfaceAttribs = {12344};
        adapter = EGL14.eglCreateWindowSurface((EGLDisplay) action, configs[0], (Surface) this.requests, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if ((EGLSurface) adapter == null) {
            throw new RuntimeException("surface was null");
        }
    }
}
