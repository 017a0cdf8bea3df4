/*
 * Runs the cache steps of the settings screen, picked by kind. Kind 0 shows the calculating label
 * and kind 1 shows the clearing label. Kind 2 empties Glide's disk cache and the app cache
 * directory. Kind 3 clears Glide's memory cache and restarts measuring. Any other kind measures
 * the cache directory and posts the formatted size. The steps pass control to each other through
 * activity.mainHandler and activity.executor.
 */
package com.galderix.kit.ui.setting;

import android.os.Looper;

import app.color.MediaTask;

import java.io.File;

/** Cache size display and cache clearing steps of SettingActivity, selected by kind. */
public final class CacheClearTask implements Runnable {
    /**
     * kind picks the step; activity supplies the shared binding, busy flag, handler and executor.
     */
    public final int kind; public final com.galderix.kit.ui.setting.SettingActivity activity;
public CacheClearTask(com.galderix.kit.ui.setting.SettingActivity activity,int ks){kind=ks;this.activity=activity;}
@Override
public final void run(){switch(kind){case 0:{activity.binding.cacheSizeText.setText("计算中...");activity.binding.cacheSizeText.setVisibility(android.view.View.VISIBLE);return;}
case 1:{activity.binding.cacheSizeText.setText("清理中...");return;}
// A Glide failure is only logged, so the cache directory is still emptied. Only its children are
// deleted, not the directory itself, and kind 3 is posted once they are gone.
case 2:{try{com.bumptech.glide.Glide glide=com.bumptech.glide.Glide.get(activity);
// the disk cache may only be cleared off the main thread
glide.clearDiskCache();}catch(Throwable t){com.galderix.kit.utils.LogUtils.warn("SettingActivity","clearDiskCache failed: "+t.getMessage());}File d=activity.getCacheDir();if(d!=null&&d.isDirectory()){File[] ff=d.listFiles();for(File f:ff)com.galderix.kit.ui.setting.SettingActivity.deleteRecursively(f);}activity.mainHandler.post(new CacheClearTask(activity,3));return;}
// Kind 0 is posted before kind 4 runs on the executor, so the calculating label shows while the
// new size is measured. busy is reset last, so another clear can start.
case 3:{try{com.bumptech.glide.Glide glide=com.bumptech.glide.Glide.get(activity);glide.clearMemory();}catch(Throwable t){com.galderix.kit.utils.LogUtils.warn("SettingActivity","clearMemory failed: "+t.getMessage());}activity.mainHandler.post(new CacheClearTask(activity,0));Runnable r=new CacheClearTask(activity,4);activity.executor.execute(r);android.widget.Toast.makeText(activity,"缓存已清理",android.widget.Toast.LENGTH_SHORT).show();activity.busy=false;return;}
// The size is divided by 1024 until it drops below 1024 or reaches TB. For example, 1572864 bytes
// becomes 1536 KB, then 1.5 MB, shown as "1.5 MB", and 800 bytes stays whole as "800 B".
default:{long size=com.galderix.kit.ui.setting.SettingActivity.computeSize(activity.getCacheDir());String text;if(size<=0)text="0.0 MB";else{String[] UNITS={"B","KB","MB","GB","TB"};int idx=0;double sz2=size;while(sz2>=1024&&idx<UNITS.length-1){sz2/=1024;idx++;}text=idx==0?(long)sz2+" "+UNITS[idx]:String.format("%.1f %s",sz2,UNITS[idx]);}activity.mainHandler.post(new MediaTask(activity,text,20));return;}}}
}
