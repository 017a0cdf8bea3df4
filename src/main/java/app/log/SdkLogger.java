package app.log;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.AccountSecurityActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;

import androidx.annotation.NonNull;

import common.CardDialog;
import androidx.core.view.ViewCompat;
import edge.WindowEdgeHelper;
import listener.DismissListener;

import java.io.IOException;

/**
 * Each constructor sets kind and gives target and delegate their own meaning: the unbind-third
 * reply (delegate the AccountSecurityActivity, target the platform), the window styler of a
 * Context (applyEdgeToEdge) and kind 4, the URL loader of WebViewActivity (webView, handler).
 * Every method casts them to the types its role expects.
 */
public final class SdkLogger implements ResponseCallback {
 public final int kind;
 public Object target;
 public Object delegate;
 // Kind 4 loads URLs into this WebView, through handler when called off the main thread.
 public Object webView;
 public Object handler;

 /**
  * A msg field that is absent or of the excluded element type leaves msg empty, and an empty toast
  * is shown on failure codes. On 200 the user gets a new token built from its id and is saved
  * before the account view refreshes. A target of "wx" selects one toast text; any other value
  * selects the other.
  */
 @Override
 public void onResponse(@NonNull String response) {
  CardDialog.dismissLoading();
  AccountSecurityActivity activity = (AccountSecurityActivity) this.delegate;
  JsonObject jsonObject = activity.gson.fromJson(response, JsonObject.class);
  int code = jsonObject.get("code").getAsInt();
  String msg = "";
  if (jsonObject.has("msg")) {
  JsonElement jsonElement = jsonObject.get("msg");
  if (!(jsonElement instanceof JsonNull)) {
  msg = jsonObject.get("msg").getAsString();
  }
  }

  if (code == 200) {
  JsonObject data = jsonObject.getAsJsonObject("data");
  User user = activity.gson.fromJson(data, User.class);
  user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
  new UserManager(activity).saveUser(user);
  activity.refreshAccountInfo();
  Activity activity2 = activity;
  String string = "wx".equals(target) ? "已解除微信绑定" : "已解除QQ绑定";
  AppUtils.showToast(activity2, string);
  } else {
  AppUtils.showToast(activity, msg);
  }
 }

 @Override
 public void onFailure(IOException e) {
  LogUtils.warn("AccountSecurityActivity", e.getMessage());
  CardDialog.dismissLoading();
  AppUtils.showToast((AccountSecurityActivity) this.delegate, "网络异常,解绑失败");
 }

 public SdkLogger(@NonNull Context context) {
  this.kind = 3;
  this.target = context;
  this.delegate = new DismissListener(6);
 }

 public void applyEdgeToEdge(Window window) {
  // Edge-to-edge defaults to on from API 29. The insets listener is attached only when it is on;
  // otherwise null is passed.
  SharedPreferences preferences = ((Context) this.target).getSharedPreferences("window_preferences", 0);
  int sdkInt = Build.VERSION.SDK_INT;
  WindowEdgeHelper.apply(window, preferences.getBoolean("edge_to_edge_enabled", sdkInt >= 29), null);
ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(),((Context) this.target).getSharedPreferences("window_preferences", 0).getBoolean("edge_to_edge_enabled", sdkInt >= 29) ? (DismissListener) this.delegate : null);
 }

 /**
  * Leaves target and delegate null; kind 4 is the URL loader, whose caller sets webView and
  * handler.
  */
 public SdkLogger(int kind) {
  this.kind = kind;
 }

 /**
  * Argument order is delegate, then target.
  */
 public SdkLogger(int i, Object obj, Object obj2, boolean z) {
  this.kind = i;
  this.delegate = obj;
  this.target = obj2;
 }
}
