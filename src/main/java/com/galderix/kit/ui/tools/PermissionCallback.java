/*
 * Handles the outcome of the image-permission request and then the result of loading the device's
 * image folders; one class serves both roles. A full grant starts an async folder scan, and that
 * scan reports back to a new instance of this class. That instance drops stored selections whose
 * files are no longer found and records the first folder on the activity. It then hands off to the
 * UI thread.
 */
package com.galderix.kit.ui.tools;

import android.view.View;
import android.widget.RelativeLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.ListResultCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PermissionCallback implements OnPermissionCallback, ListResultCallback {
    public final DiaryActivity activity; public final View view;
    public PermissionCallback(DiaryActivity act, View v) { activity = act; view = v; }
    @Override public void accept(ArrayList folders) {
        HashSet<String> paths = new HashSet<>();
        // Every path across all folders is gathered into a set, so each membership check below is
        // a single lookup.
        for(Folder f:(ArrayList<Folder>)folders)if(f.getImages()!=null)for(Image img:f.getImages())paths.add(img.getPath());
        ArrayList<String> selected=(ArrayList<String>)SelectedImagePaths.getPaths();
        for(String p:selected)if(!paths.contains(p))SelectedImagePaths.removePath(p);
        // The first folder in the list becomes the activity's current folder.
        DiaryActivity a=activity;a.folder=(Folder)folders.get(0);
        a.runOnUiThread(new ActivityTaskRunnable(this,view,4));
    }
    @Override public void onGranted(List<String> list, boolean code) {
        // A partial grant (code false) only logs and loads no images.
        if(!code){LogUtils.info("获取图片权限部分授予","HomeActivity");return;}
        int flag=DiaryActivity.DEFAULT_FLAG;DiaryActivity a=activity;View v=view;
        LivePhotoUtils.loadSdImagesAsync(((RelativeLayout)a.binding.helper).getContext(),new PermissionCallback(a,v));
    }
    @Override public void onDenied(List<String> list, boolean code) {
        // Here code true means permanent denial. Only then is the system permission page opened; a
        // plain denial is just logged.
        if(code){LogUtils.info("图片权限被永久拒绝，请手动开启","HomeActivity");
        XXPermissions.startPermissionActivity(((RelativeLayout)activity.binding.helper).getContext(),list);
        }else{LogUtils.info("图片权限申请被拒绝","HomeActivity");}
    }
}
