/*
 * Connects diary-screen events from the user-info, generic callback and calendar listener
 * interfaces to the DiaryActivity it wraps, reading and updating that activity's adapters and
 * popup dialog. One path opens an image picker for the diary. Another keeps the live-photo
 * selection state in line across both image adapters. The third fills a bottom-sheet popup with a
 * diary's author and text. The popup is built once, stored on the activity, and reused on later
 * calls.
 */
package com.galderix.kit.ui.tools;

import com.bumptech.glide.Glide;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.Callback;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.RemarkCache;
import com.google.gson.reflect.TypeToken;

import app.dallara.callbacks.UserInfoListener;

import calendar.internal.OnDayClickListener;
import calendar.internal.OnMonthChangeListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DiaryActivityCallbacks implements UserInfoListener, Callback, OnDayClickListener, OnMonthChangeListener {
    public final DiaryActivity activity;
    public DiaryActivityCallbacks(DiaryActivity act){activity=act;}
    /**
     * Opens the activity's image picker sheet, capped at three selections, and routes its results
     * to a DiaryListCallback bound to the same activity.
     */
    @Override public void invoke(){int flag=DiaryActivity.DEFAULT_FLAG;DiaryActivity da=activity;ImagePickerSheet sheet=ImagePickerSheet.show(da,true);sheet.setMaxSelectCount(3);sheet.bindListeners(new DiaryListCallback(da));sheet.showSheet();}
    /**
     * A file-scheme Uri is keyed by its bare path and any other Uri by its full string, so the
     * same key reaches both adapters and LivePhotoUtils. The list row is refreshed only when that
     * key is found in its items.
     */
    @Override public void onLiveModeChanged(boolean selected,Uri uri){int flag=DiaryActivity.DEFAULT_FLAG;DiaryActivity da=activity;if(uri==null)return;String path;if("file".equals(uri.getScheme())){path=uri.getPath();}else{path=uri.toString();}if(da.imageAdapter!=null){da.imageAdapter.setImageSelected(path,selected);}if(da.diaryListAdapter!=null&&path!=null){LivePhotoUtils.updateLiveCheckingPath(path,selected);int idx=da.diaryListAdapter.items.indexOf(path);if(idx>=0){da.diaryListAdapter.notifyItemChanged(idx);}}}
    /**
     * A null diary leaves the screen untouched.
     */
    public void showDiaryPopup(Diary diary){
        DiaryActivity a=activity;
        if(diary!=null){
            // The dialog and its layout are built only on the first call. Later calls reuse them
            // and only rebind the views below.
            if(a.progressDialog==null){
                a.progressDialog=new BottomSheetDialog(a);
                LinearLayout ll=new LinearLayout(a);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
                View dv=LayoutInflater.from(a).inflate(2131558534,null);
                dv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                ll.addView(dv);
                a.progressDialog.setContentView(ll);
                a.progressDialog.getWindow().setGravity(80);
                a.progressDialog.setCanceledOnTouchOutside(true);
                a.progressDialog.getBehavior().setSkipCollapsed(true);
                a.progressDialog.getWindow().findViewById(2131362315).setBackgroundResource(android.R.color.transparent);
                a.progressDialog.getWindow().findViewById(2131362315).setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            ShapeableImageView avatar=(ShapeableImageView)a.progressDialog.findViewById(2131363822);
            TextView nick=(TextView)a.progressDialog.findViewById(2131363823);
            TextView text=(TextView)a.progressDialog.findViewById(2131362299);
            TextView desc=(TextView)a.progressDialog.findViewById(2131362252);
            LinearLayout follows=(LinearLayout)a.progressDialog.findViewById(2131362346);
            LinearLayout likes=(LinearLayout)a.progressDialog.findViewById(2131362309);
            LinearLayout saves=(LinearLayout)a.progressDialog.findViewById(2131362494);
            // The author arrives as a JSON string inside the diary and is parsed into a User here.
            User u=(User)new com.google.gson.Gson().fromJson(diary.getUser(),new TypeToken<User>(){}.getType());
            String content="";
            if(u!=null){
                I0_2.y(u,Glide.with(a),100,100).into(avatar);
                RemarkCache.bindRemark(a,nick,u.getId(),u.getName());
                // The day count is whole days since the user's etime (seconds) plus one. An etime
                // 36 hours ago gives 129600000 / 86400000 = 1, shown as 2.
                text.setText("航行"+((long)Math.floor((System.currentTimeMillis()-u.getEtime().intValue()*1000L)/86400000L)+1L)+"天");
            }else{
                // With no user, the name, avatar and day count are cleared so a reused dialog does
                // not keep the previous author's details.
                RemarkCache.unbindView(nick);nick.setText("");
                Glide.with(a).clear(avatar);
                text.setText("");
            }
            // Missing content falls back to an empty string, which is also what the save action
            // receives.
            if(diary.getContent()!=null)content=diary.getContent();
            desc.setText(content);
            saves.setOnClickListener(new ClickActionHandler(a,content,1));
            follows.setOnClickListener(new DiaryItemClickListener(a,diary,0));
            likes.setOnClickListener(new DiaryItemClickListener(a,diary,1));
            a.progressDialog.show();
            // The runnable is posted to the decor view, so it runs on the UI thread after show()
            // has returned.
            a.progressDialog.getWindow().getDecorView().post(new DiaryPostRunnable(a,0));
        }
    }
}
