package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final DiaryActivity activity; public float lastY;
    public DragTouchListener(DiaryActivity act) { activity = act; }
    @Override public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        DiaryActivity a = activity;
        switch(action){
            // A running fold animation is cancelled so the finger takes over. Returning true on
            // DOWN keeps MOVE and UP coming.
            case MotionEvent.ACTION_DOWN:lastY=event.getRawY();ValueAnimator anim=a.foldAnimator;if(anim!=null&&anim.isRunning()){anim=a.foldAnimator;anim.cancel();}return true;
            // delta is positive when the finger moves up: raw y 500 to 480 gives 20. The int cast
            // drops the fraction, which stays in lastY for the next move.
            case MotionEvent.ACTION_MOVE:float cY=event.getRawY();int delta=(int)(lastY-cY);lastY-=delta;if(delta>0)a.expandByDelta(delta);else if(delta<0)a.collapseByDelta(delta);return true;
            // CANCEL is handled like UP so the fold always settles.
            case MotionEvent.ACTION_CANCEL: case MotionEvent.ACTION_UP:a.toggleFold();return true;
        }return false;
    }
}
