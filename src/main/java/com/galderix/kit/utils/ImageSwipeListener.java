/*
 * Intercepts touches on a RecyclerView in one of two modes chosen at construction. In mode 0,
 * target is a View: on each finger-down the listener tells the parent not to intercept while
 * either the list or that view can still scroll up. In the other modes, target is an
 * ImagePickerSheet and the listener drives swipe-to-select. onInterceptTouchEvent records the down
 * point and claims the gesture once horizontal travel passes touch slop. onTouchEvent then toggles
 * each image the finger passes over. All gesture state (down point, last and anchor positions,
 * anchorX, direction, selectMode, swiping) lives on the sheet, not in this listener.
 */
package com.galderix.kit.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.bean.Image;

/*
    手指扫过图片滑取
 */
public final class ImageSwipeListener implements RecyclerView.OnItemTouchListener {

    /**
     * A View in mode 0 and an ImagePickerSheet otherwise; it is cast on each call, so it must
     * match the mode.
     */
    public final Object target;
    public final int mode;

    public ImageSwipeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Left empty: disallow requests from children do not change any swipe state here.
     */
    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    /** 模式 0：列表或目标视图可向上滚动时禁止父容器拦截；其他模式：识别横向滑选手势 */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        switch (this.mode) {
            case 0:
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    boolean b;
                    // canScrollVertically(-1) checks whether content can still move toward its
                    // top; if either the list or the target can, the parent must not steal the
                    // drag.
                    if (!rv.canScrollVertically(-1)) {
                        View view = (View) this.target;
                        if (view != null && view.canScrollVertically(-1)) {
                            b = true;
                        } else {
                            b = false;
                        }
                    } else {
                        b = true;
                    }
                    rv.requestDisallowInterceptTouchEvent(b);
                }
                return false;
            default:
                /* 横向移动超过阈值时开始滑选，并切换按下位置的图片 */
                int action = ev.getActionMasked();
                ImagePickerSheet sheet = (ImagePickerSheet) this.target;
                if (action != MotionEvent.ACTION_DOWN) {
                    // Decided once per gesture; once swiping is set, further moves go to
                    // onTouchEvent instead.
                    if (action == MotionEvent.ACTION_MOVE && !sheet.swiping) {
                        int pos = sheet.lastPosition;
                        // A down that landed on no child stores -1, which turns the swipe off for
                        // the rest of this gesture.
                        if (pos < 0 || pos == -1) {
                            return false;
                        }
                        float dx = ev.getX() - sheet.downX;
                        float dy = ev.getY() - sheet.downY;
                        // A swipe starts only when horizontal travel exceeds slop and beats
                        // vertical travel; e.g. with slop 16, dx=30 and dy=10 starts a swipe,
                        // while dx=30 and dy=40 does not.
                        if (Math.abs(dx) > sheet.touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            sheet.direction = dx > 0.0F ? 1 : -1;
                            float curX = ev.getX();
                            sheet.swiping = true;
                            sheet.selectMode = true;
                            sheet.anchorX = curX;
                            Image img = ImagePickerSheet.imageAt(sheet.lastPosition);
                            if (img != null) {
                                // selectMode becomes the opposite of whether the first image's
                                // path is already selected, and that first image is then toggled.
                                boolean selected = SelectedImagePaths.containsPath(img.getPath());
                                sheet.selectMode = !selected;
                                sheet.toggleImage(sheet.lastPosition);
                            }
                            sheet.anchorPosition = sheet.lastPosition;
                            return true;
                        }
                        // Vertical movement past slop before any horizontal swipe drops the start
                        // position, so the list scrolls normally for the rest of the gesture.
                        if (Math.abs(dy) > sheet.touchSlop) {
                            sheet.lastPosition = -1;
                        }
                    }
                } else {
                    sheet.downX = ev.getX();
                    sheet.downY = ev.getY();
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    sheet.lastPosition = child != null ? rv.getChildAdapterPosition(child) : -1;
                }
                // Returns true once swiping starts, which routes the following events to
                // onTouchEvent.
                return sheet.swiping;
        }
    }

    /** 手指扫过视图 */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent ev) {
        // Only mode 1 handles touch events here; every other mode returns without acting.
        switch (this.mode) {
            case 1:
                int action = ev.getActionMasked();
                ImagePickerSheet sheet = (ImagePickerSheet) this.target;
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        float fingerX = ev.getX();
                        float fingerY = ev.getY();
                        boolean reversed = false;
                        int direction = sheet.direction;
                        float threshold;
                        // anchorX tracks the farthest x reached in the current direction, and
                        // moving back more than slop reverses direction and flips selectMode; e.g.
                        // with direction 1, anchorX 200 and slop 16, x=210 raises anchorX to 210,
                        // then x=190 (below 194) reverses and sets anchorX to 190.
                        if (direction > 0) {
                            threshold = sheet.anchorX;
                            if (fingerX < threshold - sheet.touchSlop) {
                                sheet.direction = -1;
                                sheet.selectMode = sheet.selectMode ^ true;
                                sheet.anchorX = fingerX;
                                reversed = true;
                            } else {
                                sheet.anchorX = Math.max(threshold, fingerX);
                            }
                        } else {
                            threshold = sheet.anchorX;
                            if (fingerX > threshold + sheet.touchSlop) {
                                sheet.direction = 1;
                                sheet.selectMode = sheet.selectMode ^ true;
                                sheet.anchorX = fingerX;
                                reversed = true;
                            } else {
                                sheet.anchorX = Math.min(threshold, fingerX);
                            }
                        }
                        View child = rv.findChildViewUnder(fingerX, fingerY);
                        if (child == null) {
                            return;
                        }
                        int currentPos = rv.getChildAdapterPosition(child);
                        if (currentPos == -1) {
                            return;
                        }
                        int anchorPos = sheet.anchorPosition;
                        // While the finger is still on the anchor cell, only a reversal toggles it
                        // again.
                        if (currentPos == anchorPos) {
                            if (reversed) {
                                sheet.toggleImage(currentPos);
                            }
                            return;
                        }
                        // Toggles every cell from just past the anchor through the current one, so
                        // fast moves that skip cells still reach them; e.g. anchor 3 and current 6
                        // toggles 4, 5 and 6, and 6 becomes the anchor.
                        int step = currentPos > anchorPos ? 1 : -1;
                        for (int pos = anchorPos + step; (step > 0 ? pos <= currentPos : pos >= currentPos); pos += step) {
                            sheet.toggleImage(pos);
                        }
                        sheet.anchorPosition = currentPos;
                        return;
                    }
                    // UP and CANCEL fall through to the reset below; any other action is ignored.
                    if (action != MotionEvent.ACTION_CANCEL) {
                        return;
                    }
                }
                // Resets the gesture so the next down starts fresh, with direction defaulting to
                // 1.
                sheet.swiping = false;
                sheet.lastPosition = -1;
                sheet.anchorPosition = -1;
                sheet.direction = 1;
                return;
            default:
                return;
        }
    }

    public final void ignoreTouch(RecyclerView rv, MotionEvent ev) {
    }
}
