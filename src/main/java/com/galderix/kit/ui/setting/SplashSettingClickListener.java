/*
 * Handles taps on the splash settings screen, picked by kind. The handlers read and write the
 * activity's hasImage, imagePath, darkBrand and hideLogo fields and its prefs, then call
 * refreshViews. Choosing an image is open only while the loaded user's VIP expiry is in the
 * future. The default kind either saves the current choice or, with no image, restores the default
 * splash.
 */
package com.galderix.kit.ui.setting;

import app.core.ImageViewRef;
import com.bumptech.glide.Glide;
import splash.SplashTarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;

import java.io.File;
import java.util.ArrayList;

/** Click handlers of the splash settings screen, selected by kind. */
public final class SplashSettingClickListener implements View.OnClickListener {
public final int kind; public final SplashSettingActivity activity;
public SplashSettingClickListener(SplashSettingActivity activity,int ks){kind=ks;this.activity=activity;}
@Override
public final void onClick(View v){switch(kind){case 0:{int DEFAULT_CODE=SplashSettingActivity.DEFAULT_CODE;activity.supportFinishAfterTransition();return;}
// A null user or a null expiry counts as expired, and so does an expiry of exactly now. The picker
// allows one image, starts from SelectedImagePaths, and returns through ImageViewRef kind 13.
// Nothing opens if no host activity is found.
case 1:{int DEFAULT_CODE=SplashSettingActivity.DEFAULT_CODE;activity.getClass();User u=new UserManager(activity).loadUser();Long exp=u!=null?u.getVip_expire_time():null;if(exp==null||exp<=System.currentTimeMillis()){Toast.makeText(activity,"自定义启动页为会员特权，开通会员即可使用",Toast.LENGTH_SHORT).show();activity.startActivity(new Intent(activity,VipActivity.class));}else{Activity host=LivePhotoUtils.findActivity(activity);if(host!=null){ArrayList<String> preSelected=SelectedImagePaths.getPaths();ImagePickerSheet sheet=ImagePickerSheet.show(host,false);sheet.setMaxSelectCount(1);sheet.setDoneLabel("选择");sheet.bindListeners(new ImageViewRef(activity,host,preSelected,13,false));sheet.showSheet();}}return;}
// Kinds 2 and 3 toggle their option only while an image is chosen; without one the tap does
// nothing.
case 2:{if(activity.hasImage){activity.darkBrand=!activity.darkBrand;activity.refreshViews();}return;}
case 3:{if(activity.hasImage){activity.hideLogo=!activity.hideLogo;activity.refreshViews();}return;}
// Kind 4 resets everything: it clears prefs, deletes the cached splash.png and resets the
// in-memory fields. When a user is loaded, it also calls applySplash with an empty path and both
// flags false. The preview then shows the bundled default resource.
case 4:{activity.prefs.edit().clear().apply();File cache=new File(activity.getFilesDir(),"splash.png");if(cache.exists())cache.delete();Context app=activity.getApplicationContext().getApplicationContext();User user=new UserManager(app).loadUser();if(user==null){Log.d("SplashCloudUtils","未登录，跳过云端启动图清除");}else AppUtils.applySplash(app,user,"",false,false);activity.hasImage=false;activity.imagePath=null;activity.darkBrand=false;activity.hideLogo=false;Integer resId=2131755123;Glide.with(activity).load(resId).into(activity.binding.splashPreview);activity.refreshViews();return;}
// With no image chosen, this repeats kind 4's reset, shows a toast and closes the screen.
// Otherwise it saves confirmed, img_path, dark_brand and hide_logo, then loads the image as a
// bitmap into SplashTarget kind 2.
default:{if(!activity.hasImage){activity.prefs.edit().clear().apply();File cache=new File(activity.getFilesDir(),"splash.png");if(cache.exists())cache.delete();Context app=activity.getApplicationContext().getApplicationContext();User user=new UserManager(app).loadUser();if(user==null){Log.d("SplashCloudUtils","未登录，跳过云端启动图清除");}else AppUtils.applySplash(app,user,"",false,false);Toast.makeText(activity,"已恢复默认启动图",Toast.LENGTH_SHORT).show();activity.finish();}else{activity.prefs.edit().putBoolean("confirmed",true).putString("img_path",activity.imagePath).putBoolean("dark_brand",activity.darkBrand).putBoolean("hide_logo",activity.hideLogo).apply();Glide.with(activity).asBitmap().load(activity.imagePath).into(new SplashTarget(activity,2));}return;}}}
}
