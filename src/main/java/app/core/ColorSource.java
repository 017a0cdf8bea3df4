/*
 * Acts as both an HTTP response callback and a permission callback, using three untyped fields
 * whose meaning depends on the constructor. The image-permission constructor stores an Activity, a
 * request code and an ItemsCallback; onGranted hands these to the image picker, and onDenied uses
 * the Activity to open permission settings. The profile-edit constructor stores a User, the
 * editing activity and a sex code, which onResponse applies after a successful reply. Each
 * callback casts the fields set by its own constructor, so an object must only be registered for
 * the matching callback group.
 */
package app.core;

import android.app.Activity;
import android.widget.TextView;
import common.CardDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.EditInformationActivity;
import com.galderix.kit.utils.ItemsCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import java.io.IOException;
import java.util.List;

/**
 * 颜色来源、设备标识管理及多种回调的复合类
 */
public final class ColorSource implements ResponseCallback, OnPermissionCallback {
    public static volatile ColorSource instance = null;
    public Object target; // 按类别存放的对象（标识提供者/Shader/Activity/User/响应头等）
    public Object extra;  // 按类别存放的附加对象（Context/ColorStateList/回调/响应内容等）
    public int code;      // 整型数据（标识类型/默认颜色/请求参数/性别/响应码）
    public final int kind; // 类别：0=设备标识管理, 1=渐变/颜色状态列表, 2=HTTP 响应信息, 3=请求参数, 4=修改性别回调, 5=图片权限回调

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // A permanent denial cannot be fixed by asking again, so the permission settings page is
        // opened for the denied permissions.
        if (never) {
            LogUtils.info("图片权限被永久拒绝，请手动开启", "HomeActivity");
            Activity activity = (Activity) this.target;
            XXPermissions.startPermissionActivity(activity, permissions);
        } else {
            LogUtils.info("图片权限申请被拒绝", "HomeActivity");
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // The picker opens only when every requested permission was granted. A partial grant is
        // only logged.
        if (all) {
            ItemsCallback listener = (ItemsCallback) this.extra;
            LivePhotoUtils.showImagePicker(
                    (Activity)this.target,
                    this.code,
                    listener
            );
        } else {
            LogUtils.info("获取图片权限部分授予", "HomeActivity");
        }
    }

    @Override
    public void onResponse(String json) {
        // The loading dialog is closed before parsing, so it is dismissed whatever the reply
        // holds.
        CardDialog.dismissLoading();
        com.google.gson.Gson e = new com.google.gson.Gson();
        Result result = e.fromJson(json, Result.class);
        String msg = result.getMsg();
        EditInformationActivity activity = (EditInformationActivity) this.extra;
        // The server message is shown for both success and failure replies.
        AppUtils.showToast(activity,msg);
        // Only code 200 changes the user: the sex is set, saved through UserManager and a refresh
        // is posted, and then the label and picker are updated.
        if (result.getCode() == 200) {
            int now_sex = this.code;
            final User u = (User)this.target;
            u.setSex(now_sex);

            UserManager manager = new UserManager(activity);
            manager.saveUser(u);
            UserManager.postRefresh();

            TextView tvSex = (TextView) activity.views.tvSex;
            tvSex.setText(
                    now_sex == 1 ? "男" :
                            (now_sex == 2 ? "女" : "小可爱")
            );

            // The sex code maps to a picker index: 1 gives 0, 2 gives 1, and any other value gives
            // 2. For example, code 2 selects index 1.
            if (activity.picker != null) {
                int index;
                if (now_sex == 1) {
                    index = 0;
                } else if (now_sex == 2) {
                    index = 1;
                } else {
                    index = 2;
                }
                activity.picker.select(index, false);
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Network failures also close the loading dialog and show the exception message after the
        // network-error prefix.
        CardDialog.dismissLoading();
        String info = "网络错误：" + e.getMessage();
        AppUtils.showToast((EditInformationActivity) extra, info);
    }

    /**
     * Image-permission form (kind 5): code is passed unchanged to the image picker along with the
     * listener.
     */
    public ColorSource(Activity activity, int code, ItemsCallback listener) {
        this.kind = 5;
        this.target = activity;
        this.code = code;
        this.extra = listener;
    }

    /**
     * Profile-edit form (kind 4): despite its name, selectedIndex is stored as the sex code, which
     * onResponse compares against 1 and 2.
     */
    public ColorSource(EditInformationActivity activity, User user, int selectedIndex) {
        this.kind = 4;
        this.extra = activity;
        this.target = user;
        this.code = selectedIndex;
    }
}
