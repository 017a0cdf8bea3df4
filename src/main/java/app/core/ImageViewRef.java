package app.core;

import android.view.View;

import ai.chat.ChatCallback;
import ai.chat.ChatClient;
import ai.chat.ChatConfig;

import com.bumptech.glide.Glide;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.setting.EditInformationActivity;
import com.galderix.kit.ui.setting.SplashSettingActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import common.CardDialog;

import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Several small roles, chosen by kind: 6 the views of a chat image row (root, image, date);
 * 11 a holder kept by the message popup; 12 the reply of a name change on the profile screen;
 * 13 the picked picture of the custom splash screen; and, built from a ChatConfig, a one-off AI
 * chat request (the connection test of the AI settings).
 */
public final class ImageViewRef implements ResponseCallback, ImageListCallback {
    public final int kind;
    public Object root;
    public Object primaryView;
    public Object secondaryView;
    public Object owner;
    public Object target;
    public Object value;
    public final boolean flag;
    public ChatConfig config;

    public ImageViewRef(View root, View primaryView, View secondaryView, int kind) {
        this.kind = kind;
        this.root = root;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.flag = false;
    }

    public ImageViewRef(Object owner, Object target, Object value, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    public ImageViewRef(ChatConfig config, Object extra) {
        this.kind = 0;
        this.config = config;
        this.value = extra;
        this.flag = false;
    }

    /** Sends texts as user messages with the configured model; the reply goes to callback. */
    public void send(List<String> texts, ChatCallback callback) {
        final ChatConfig chatConfig = this.config;
        new Thread(() -> {
            try {
                ArrayList<JsonObject> messages = new ArrayList<>();
                for (String text : texts) {
                    messages.add(ChatClient.buildMessage("user", text));
                }
                callback.onContent(ChatClient.requestCompletion(chatConfig, messages));
            } catch (IOException e) {
                callback.onError(e.getMessage());
            }
        }, "ai-test").start();
    }

    /** Kind 12: reply of the name change; value is the new name. */
    @Override
    public void onResponse(String body) {
        EditInformationActivity activity = (EditInformationActivity) owner;
        CardDialog.dismissLoading();
        Result result = new Gson().fromJson(body, Result.class);
        AppUtils.showToast(activity, result.getMsg());
        if (result.getCode() == 200) {
            User user = (User) target;
            user.setName((String) value);
            new UserManager(activity).saveUser(user);
            UserManager.postRefresh();
            ((TextView) activity.views.indicatorView).setText((String) value);
        }
    }

    @Override
    public void onFailure(IOException e) {
        CardDialog.dismissLoading();
        AppUtils.showToast((EditInformationActivity) owner, "网络错误：" + e.getMessage());
    }

    /**
     * Kind 13: the picture picked for the splash screen becomes the preview; the picker's shared
     * selection is given back what it held before.
     */
    @Override
    public void onResult(ArrayList list) {
        SplashSettingActivity activity = (SplashSettingActivity) owner;
        SelectedImagePaths.clear();
        SelectedImagePaths.addPaths((ArrayList) value);
        if (list == null || list.isEmpty() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String path = ((Image) list.get(0)).getPath();
        if (path == null) {
            return;
        }
        activity.imagePath = path;
        activity.hasImage = true;
        Glide.with(activity).load(path).into(activity.binding.splashPreview);
        activity.refreshViews();
    }
}
