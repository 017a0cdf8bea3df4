/*
 * Handles every tap on the settings screen, with kind choosing the action. Most kinds open one
 * sub-screen or close the screen. Kind 0 looks for a minors or parental-mode screen through a
 * fixed chain of fallbacks. Kinds 2 and 4 open confirmation dialogs; kind 4's confirm drives
 * CacheClearTask through the activity's busy flag, handler and executor. Kind 9 starts an update
 * check, guarded by AppConfigManager.reshowPending and a timeout.
 */
package com.galderix.kit.ui.setting;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import common.CardDialog;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.ui.AboutAppActivity;
import com.galderix.kit.ui.helpfeedback.HelpAndFeedbackActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigFetchCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.DelayedTask;

/** Click handlers of the settings screen, selected by kind. */
public final class SettingClickListener implements View.OnClickListener {
/**
 * One instance exists per clickable row; kind is fixed at construction and activity is the screen
 * whose state the handlers read and change.
 */
public final int kind; public final SettingActivity activity;
public SettingClickListener(SettingActivity activity,int ks){kind=ks;this.activity=activity;}
/**
 * Kind 0 tries targets in order and stops at the first one that resolves. First come three
 * standard actions, then a vendor security-centre activity. Next it tries up to three launch
 * intents from AppUtils.kidsModePackages; a throw there is logged and the next package is tried.
 * After that comes a vendor health activity, then Digital Wellbeing, and finally the system
 * Settings screen. The last two start without FLAG_ACTIVITY_NEW_TASK.
 */
@Override
public final void onClick(View v){switch(kind){case 0:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();String[] actions={"com.android.action.PARENTAL_CHILD_MANAGEMENT","com.android.action.ENTER_MINORS_MODE","com.android.action.EXIT_MINORS_MODE"};for(String action:actions){Intent intent=new Intent(action);if(AppUtils.isIntentAvailable(activity,intent)){intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);activity.startActivity(intent);Log.d("MinorModeUtils","openMinorModeSettings → std action: "+action);return;}}Intent miuiIntent=new Intent().setComponent(new ComponentName("com.miui.securitycenter","com.miui.analytics.AdolescentModeActivity"));if(AppUtils.isIntentAvailable(activity,miuiIntent)){miuiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);activity.startActivity(miuiIntent);Log.d("MinorModeUtils","openMinorModeSettings → MIUI AdolescentModeActivity");return;}for(int n=0;n<3;n++){String pkg=AppUtils.kidsModePackages[n];try{Intent i=activity.getPackageManager().getLaunchIntentForPackage(pkg);if(i!=null){i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);activity.startActivity(i);Log.d("MinorModeUtils","openMinorModeSettings → ColorOS kids mode: "+pkg);return;}}catch(Throwable t){Log.d("MinorModeUtils",I0_2.w("openMinorModeSettings → ColorOS kids mode ",pkg," failed: ").append(t.getMessage()).toString());}}Intent huaweiIntent=new Intent().setComponent(new ComponentName("com.huawei.health","com.huawei.health.activity.MainActivity"));if(AppUtils.isIntentAvailable(activity,huaweiIntent)){huaweiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);activity.startActivity(huaweiIntent);Log.d("MinorModeUtils","openMinorModeSettings → Harmony health");return;}Intent wb=new Intent("android.settings.DIGITAL_WELLBEING_SETTINGS");if(AppUtils.isIntentAvailable(activity,wb)){activity.startActivity(wb);Log.d("MinorModeUtils","openFallbackSettings: Digital Wellbeing");}else{activity.startActivity(new Intent("android.settings.SETTINGS"));Log.d("MinorModeUtils","openFallbackSettings: system Settings");}return;}
case 1:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,HelpAndFeedbackActivity.class));return;}
// Kind 2 asks before logging out. CardDialog.currentDialog is read right after showCardDialog, so
// it is taken to be this dialog. Confirming is handled by SettingResponseHandler kind 5.
case 2:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();CardDialog dlg=CardDialog.showCardDialog(activity);dlg.setTitle("退出登录");dlg.setMessage("确定要退出当前账号吗？");dlg.setConfirmText("确定退出");
// centre the dialog's text
TextView textView=(TextView)CardDialog.currentDialog.findViewById(2131362252);if(textView!=null)textView.setGravity(Gravity.CENTER);dlg.setOnConfirmListener(new SettingResponseHandler(activity,5));dlg.setCancelText("取消");dlg.show();return;}
case 3:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.finish();return;}
// Kind 4 refuses while a clear is in progress. The dialog quotes the size text currently shown,
// which may still be the calculating label. Confirming clears (see the listener below).
case 4:{if(activity.busy){Toast.makeText(activity,"正在处理，请稍候",Toast.LENGTH_SHORT).show();return;}String size=activity.binding.cacheSizeText.getText().toString();CardDialog dlg=CardDialog.showCardDialog(activity);dlg.setTitle("清理缓存");dlg.setMessage("将清理本地缓存数据（"+size+"），包括图片加载缓存、临时文件等，不会影响您的登录状态和聊天记录。");dlg.setConfirmText("立即清理");
// centre the dialog's text
TextView textView=(TextView)CardDialog.currentDialog.findViewById(2131362252);if(textView!=null)textView.setGravity(Gravity.CENTER);dlg.setOnConfirmListener((android.view.View.OnClickListener) cv->{
// Confirming closes the dialog, marks the activity busy, shows the clearing label (CacheClearTask 1)
// and clears off the main thread (CacheClearTask 2, which ends with 3 and clears busy).
dlg.dismiss();if(activity.busy)return;activity.busy=true;activity.mainHandler.post(new CacheClearTask(activity,1));activity.executor.execute(new CacheClearTask(activity,2));});dlg.setCancelText("取消");dlg.show();return;}
// Kinds 5 to 8 each open one settings sub-screen with a plain explicit intent.
case 5:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,AccountSecurityActivity.class));return;}
case 6:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,NotificationSettingActivity.class));return;}
case 7:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,PrivacySettingActivity.class));return;}
case 8:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,AboutAppActivity.class));return;}
// Kind 9 returns quietly if the activity is gone or the update dialog is already showing. It shows
// a toast and returns if a check is already pending. Otherwise it sets reshowPending before
// fetching, so repeated taps during the fetch hit the pending branch. The DelayedTask is posted to
// run after 12000 ms (12 s), and the fetch callback receives both the timeout task and the
// ApiCallback.
case 9:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();if(AppConfigManager.isActivityGone(activity))break;Dialog d=AppConfigManager.updateDialog;if(d!=null&&d.isShowing())break;if(AppConfigManager.reshowPending){AppUtils.showToast(activity,"正在检查中…");break;}AppConfigManager.reshowPending=true;AppUtils.showToast(activity,"正在检查更新…");ApiCallback callback=new ApiCallback(activity);
// timeout for the update check
DelayedTask timeout=new DelayedTask(callback,0);AppConfigManager.mainHandler.postDelayed(timeout,12000L);AppConfigManager.fetch(activity.getApplicationContext().getApplicationContext(),new AppConfigFetchCallback(timeout,callback),false);break;}
// The transition name "splash_card_transition" pairs splashCard with the view of that name in
// SplashSettingActivity, so the card animates into the opened screen.
default:{int DEFAULT_CODE=SettingActivity.DEFAULT_CODE;activity.getClass();activity.startActivity(new Intent(activity,SplashSettingActivity.class),ActivityOptions.makeSceneTransitionAnimation(activity,activity.binding.splashCard,"splash_card_transition").toBundle());return;}}}
}
