/*
 * Handles one HTTP response for the diary screen or the friend search, and nested-scroll changes
 * for a diary day fragment. The stored kind selects the branch, and target carries whatever that
 * branch needs: a String, a FolderLoadCallback or a DiaryDayFragment.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.bean.ShequPost;

import com.google.gson.reflect.TypeToken;

import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import common.CardDialog;
import logging.ErrorLogger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

// kind 0 handles the diary image upload, any other kind the friend search; the two-argument form only listens to scrolling
public final class RequestCallback implements ResponseCallback, NestedScrollView.OnScrollChangeListener {
    public final int kind; public final BaseActivity activity; public final Object target;
    public RequestCallback(BaseActivity activity, Object target, int kind) { this.kind = kind; this.activity = activity; this.target = target; }
    /**
     * Builds the scroll-listener form, with the day fragment as target and the kind fixed at 2.
     */
    public RequestCallback(DiaryDayFragment fragment, DiaryActivity activity) { this.kind = 2; target = fragment; this.activity = activity; }
    
    @Override public void onResponse(String responseStr) {
        // Kind 0 expects target to be a String. On code 200 with data, each returned file_path is
        // put after a fixed base and joined with commas, so two files a and b give
        // "base+a,base+b". That string, the file count and target go to submitDiary. Any other
        // result posts kind 3 to the UI thread.
        switch(kind){case 0:DiaryActivity da=(DiaryActivity)activity;Type type=new TypeToken<Result<ArrayList<HashMap<String,Object>>>>(){}.getType();Result<ArrayList<HashMap<String,Object>>> obj=da.gson.fromJson(responseStr,type);if(obj.getCode()==200&&obj.getData()!=null){StringBuilder sb=new StringBuilder();for(int i=0;i<obj.getData().size();i++){if(i>0)sb.append(",");sb.append("https://cdn.diary.example/upload/").append(obj.getData().get(i).get("file_path"));}int s=obj.getData().size();String r=sb.toString();da.submitDiary(s,(String)target,r);}else{da.runOnUiThread(new ActivityTaskRunnable(this,obj,3));}break;
// The loading flag and dialog are cleared before parsing, so every outcome ends them. A 200 with
// null data becomes an empty list and still reaches onFoldersLoaded. An error code or a parse
// exception shows a toast and leaves users null, which ends in loadFailed.
default:FindFriendActivity f=(FindFriendActivity)activity;f.loading=false;CardDialog.dismissLoading();ArrayList<ShequPost> users=null;try{Type t=new TypeToken<Result<ArrayList<ShequPost>>>(){}.getType();Result<ArrayList<ShequPost>> result=f.gson.fromJson(responseStr,t);int code=result.getCode();String message=result.getMsg();if(code==200){users=result.getData();if(users==null)users=new ArrayList<>();else users=FindFriendActivity.removeDuplicateUsers(users);// 移除重复用户
}else{String m;if(message!=null)m=message;else m="请求失败";Toast.makeText(f,m,Toast.LENGTH_SHORT).show();}}catch(Exception e){ErrorLogger.log(e,new StringBuilder("解析失败: "),"FindFriendActivity");Toast.makeText(f,"数据解析失败",Toast.LENGTH_SHORT).show();}if(users!=null)((FolderLoadCallback)target).onFoldersLoaded(users);else f.recyclerView.loadFailed();}
    }
    @Override public void onFailure(IOException e) {
        // For friend search, a network failure resets the same loading state as a response and
        // also marks the list as failed.
        switch(kind){case 0:((DiaryActivity)activity).runOnUiThread(new NetworkErrorRunnable(this,0));break;
default:FindFriendActivity f=(FindFriendActivity)activity;f.loading=false;CardDialog.dismissLoading();LogUtils.info("请求失败: "+e.getMessage(),"FindFriendActivity");Toast.makeText(f,"网络请求失败",Toast.LENGTH_SHORT).show();f.recyclerView.loadFailed();}
    }
    /**
     * Upward scrolling (dy > 0) first expands the activity's panel, and the pixels it consumes are
     * scrolled back out. For example, y 300 from oldY 280 gives dy 20; if 15 is consumed, the view
     * scrolls to 285. The loaded flag is set around scrollTo so the scroll change it triggers is
     * ignored.
     */
    @Override public void onScrollChange(NestedScrollView scrollView,int x,int y,int oldX,int oldY){DiaryDayFragment fragment=(DiaryDayFragment)target;if(fragment.loaded)return;int dy=y-oldY;if(dy==0)return;if(dy>0){DiaryActivity a=(DiaryActivity)activity;int consumed=a.expandByDelta(dy);if(consumed>0){fragment.loaded=true;scrollView.scrollTo(x,y-consumed);fragment.loaded=false;}}}
}
