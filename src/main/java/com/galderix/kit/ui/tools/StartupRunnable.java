/*
 * Runs one of two startup tasks, chosen by kind: back-press handling for the diary screen, or
 * wave-bar setup and animation for the sleep screen.
 */
package com.galderix.kit.ui.tools;

import android.view.View;

import com.galderix.kit.base.BaseActivity;

public final class StartupRunnable implements Runnable {
    public final int kind; public final BaseActivity activity;
    public StartupRunnable(BaseActivity act, int type) { kind = type; activity = act; }
    @Override public final void run() {
        switch(kind){
            // The activity finishes only when dallaRa does not handle the back press.
            case 0: DiaryActivity a=(DiaryActivity)activity;if(!a.dallaRa.handleBackPressed()){a.finish();}break;
            // Rest heights are taken only while restHeight1 is 0, and stored only if all four bars
            // measure above zero, so unmeasured views are retried on a later run. Heights 40, 60,
            // 50 and 30 give maxWaveHeight 60. The bounce animators start on every run.
            default: SleepActivity sa=(SleepActivity)activity;if(sa.restHeight1==0){View[] vs=new View[]{sa.binding.equHeight1,sa.binding.equHeight2,sa.binding.equHeight3,sa.binding.equHeight4};int[] hs=new int[vs.length];for(int i=0;i<vs.length;i++){hs[i]=vs[i].getHeight();}if(hs[0]>0&&hs[1]>0&&hs[2]>0&&hs[3]>0){sa.restHeight1=hs[0];sa.restHeight2=hs[1];sa.restHeight3=hs[2];sa.restHeight4=hs[3];sa.maxWaveHeight=Math.max(Math.max(hs[0],hs[1]),Math.max(hs[2],hs[3]));}}sa.startBounceAnimators();}
    }
}
