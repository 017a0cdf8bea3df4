/*
 * Publishes a community post in up to two network steps. publishPost marks a publish in progress
 * and shows a badge on the home screen. It then either submits a text-only post directly, or
 * uploads the images first; once the upload reply is parsed, the post is submitted with the
 * uploaded file URLs. IssuePostCallback handles the submission reply by calling onPublishSuccess
 * or onPublishFailed. Both clear the publishing flag and the pending post and hide the badge;
 * success also inserts the post at the top of two home fragments. The home screen is held weakly,
 * and each step skips its UI work when it is gone.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.galderix.kit.App;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.HomeActivityHolder;
import com.galderix.kit.ui.home.fragment.community.HomeTwoFragment;
import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;

import logging.ErrorLogger;
import app.location.IssuePublisher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public abstract class IssuePostPublisher {

    /**
     * Shared instance that parses the upload and submission replies and serialises users, plates
     * and media metadata.
     */
    public static final Gson gson = new Gson();
    /**
     * Set true when publishPost starts and false on either outcome; volatile so that a write from
     * a callback thread is seen by readers on other threads.
     */
    public static volatile boolean publishing;
    /**
     * When it is unset or its referent has been collected, currentHome returns null and every UI
     * update is skipped.
     */
    public static WeakReference homeRef;

    public static ShequPost createPost(Context context, String content, Integer pId, String plateName, String plateHeadImg, int files, String fileList) {
        ShequPost post = new ShequPost();
        post.setType("普通");
        post.setP_id(pId);
        post.setU_id(new UserManager(context).loadUser().getId());
        post.setContent(content);
        post.setFiles(files);
        post.setFile_list(fileList);
        // Stored in whole seconds and truncated, so 5,999 ms becomes 5.
        post.setTime((int) (System.currentTimeMillis() / 1000));
        fillPostFields(context, post, pId, plateName, plateHeadImg, files, fileList);
        return post;
    }

    /**
     * Parses the upload reply. On code 200 with non-null data, it submits the post with the
     * uploaded paths joined into one comma-separated URL list and returns true. A rejected or
     * unparseable reply returns false, and nothing is submitted.
     */
    public static boolean parseUploadResult(Context context, String content, Integer pId, String plateName, String plateHeadImg, String response) {
        boolean ok = false;
        try {
            Type type = new IssuePostPublisher$4().getType();
            Result<ArrayList<HashMap<String, String>>> result =
                    (Result<ArrayList<HashMap<String, String>>>) gson.fromJson(response, type);
            if (result != null && result.getCode() == 200 && result.getData() != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < result.getData().size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    // Each file_path gets the CDN base prefix, and commas separate entries only
                    // after the first. For example, entries a.jpg and b.jpg give
                    // "<base>a.jpg,<base>b.jpg" and a file count of 2.
                    sb.append("https://cdn.app-backend.example/upload/").append(result.getData().get(i).get("file_path"));
                }
                submitPost(context, content, pId, plateName, plateHeadImg, result.getData().size(), sb.toString());
                ok = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("upload parse fail: "), "IssuePostPublisher");
        }
        return ok;
    }

    public static HomeActivityHolder currentHome() {
        return homeRef == null ? null : (HomeActivityHolder) homeRef.get();
    }

    /**
     * Resets the flag and the pending post before touching the UI, so state is cleared even when
     * no home screen is available.
     */
    public static void onPublishFailed(String msg) {
        publishing = false;
        App app = App.instance;
        if (app != null) {
            PendingPostCleaner.clearPendingPost(app);
        }
        HomeActivityHolder home = currentHome();
        if (home != null) {
            int mode = HomeActivity.mode;
            HomeActivity homeActivity = home.activity;
            homeActivity.updateBadgeVisibility(false);
            AppUtils.showToast(homeActivity.getApplicationContext(), msg);
        }
    }

    public static void onPublishSuccess(ShequPost post) {
        publishing = false;
        App app = App.instance;
        if (app != null) {
            PendingPostCleaner.clearPendingPost(app);
        }
        HomeActivityHolder home = currentHome();
        if (home != null) {
            int mode = HomeActivity.mode;
            HomeActivity homeActivity = home.activity;
            homeActivity.updateBadgeVisibility(false);
            AppUtils.showToast(homeActivity.getApplicationContext(), "发布成功");
            // The toast and badge update run regardless of activity state, but the fragments are
            // updated only while the activity is neither finishing nor destroyed.
            if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                HomeTwoFragment twoFragment = homeActivity.homeTwoFragment;
                if (twoFragment != null) {
                    twoFragment.prependPost(post);
                }
                HomeFourFragment fourFragment = homeActivity.homeFourFragment;
                if (fourFragment != null) {
                    fourFragment.insertPostAtTop(post);
                }
            }
        }
    }

    /**
     * Builds a multipart form with one "file" part per image plus a "data" part holding the signed
     * user JSON. It posts the form to the upload endpoint with the sign header and hands the reply
     * to a handler constructed with the post's content and plate fields.
     */
    public static void uploadFiles(Context context, String content, Integer pId, String plateName, String plateHeadImg, ArrayList list, String userJson, String sign) {
        ApiCallback apiCall = new ApiCallback();
        Object request = apiCall.target;
        String uuid = UUID.randomUUID().toString();
        MultipartBody.Builder parts = new MultipartBody.Builder(uuid).setType(MultipartBody.FORM);
        for (int i = 0; i < list.size(); i++) {
            Image image = (Image) list.get(i);
            String name = image.getName();
            if (name == null || name.isEmpty()) {
                String p = image.getPath();
                name = (p != null && !p.startsWith("content://")) ? new File(p).getName() : "image_" + image.getId() + ".jpg";
            }
            String mime = image.getMimeType();
            if (mime == null || mime.isEmpty()) {
                mime = "image/jpeg";
            }
            MediaType fileType = MediaType.get(mime);
            String path = image.getPath();
            // A null path aborts the whole upload and reports failure, and the parts already added
            // for earlier images are discarded.
            if (path == null) {
                onPublishFailed("发布失败");
                return;
            }
            RequestBody body = (path != null && path.startsWith("content://"))
                    ? new UriRequestBody(App.instance, Uri.parse(path), fileType)
                    : RequestBody.create(new File(path), fileType);
            parts.addFormDataPart("file", name, body);
        }
        parts.addFormDataPart("data", userJson);

        MultipartBody body = parts.build();
        ((Request.Builder) request).method("POST", body);
        ((Request.Builder) request).url("https://api.app-backend.example/function/upload_file");
        ((Request.Builder) request).header("sign", sign);
        apiCall.enqueue(
                new com.xiaomi.push.service.V_2(context, content, pId, plateName, plateHeadImg));
    }

    /**
     * Signs the post fields together with a timestamp and sends them to the issuePost endpoint.
     * The same map is passed to both createSign and buildRequestBody, so any field added here is
     * covered by the sign.
     */
    public static void submitPost(Context context, String content, Integer pId, String plateName, String plateHeadImg, int files, String fileList) {
        User user = new UserManager(context).loadUser();
        HashMap<String, Object> body = new HashMap<>();
        body.put("u_token", user.getU_token());
        body.put("p_id", pId);
        body.put("content", content);
        body.put("files", files);
        body.put("file_list", fileList);
        body.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(body);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, body));
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.app-backend.example/shequ/issuePost");
        request.header("sign", sign);
        call.enqueue(
                new IssuePostCallback(context, content, pId, plateName, plateHeadImg, files, fileList));
    }

    /**
     * Completes a post for local display. It attaches the current user and a plate built from the
     * given id, name and head image, both as JSON. It replaces null counters with 0 and a null
     * praise flag with "false", and sets the view type from the file count.
     */
    public static void fillPostFields(Context context, ShequPost post, Integer pId, String plateName, String plateHeadImg, int files, String fileList) {
        User user = new UserManager(context).loadUser();
        post.setUser(gson.toJson(user));
        ShequPlate plate = new ShequPlate();
        plate.setId(pId);
        plate.setName(plateName);
        plate.setHeadImg(plateHeadImg);
        post.setPlate(gson.toJson(plate));
        post.setLike(post.getLike() != null ? post.getLike().intValue() : 0);
        post.setPosts(post.getPosts() != null ? post.getPosts().intValue() : 0);
        post.setIspraise(post.getIspraise() != null ? post.getIspraise() : "false");
        if (files == 0) {
            post.setViewType(0);
        } else {
            // 逗号分隔的文件地址转成 Uri 列表
            ArrayList<Uri> uris = new ArrayList<>();
            // "u1,u2" yields two Uris; with files above 0 and no comma, the whole string becomes
            // one Uri. Any non-zero file count sets view type 1.
            if (fileList.contains(",")) {
                for (String url : fileList.split(",")) {
                    uris.add(Uri.parse(url));
                }
            } else {
                uris.add(Uri.parse(fileList));
            }
            post.setFile_list_uri(uris);
            post.setViewType(1);
        }
    }

    /**
     * An empty image list skips the upload and submits a text-only post with 0 files and an empty
     * file list.
     */
    public static void publishPost(Context context, String content, Integer pId, String plateName, String plateHeadImg, ArrayList images) {
        publishing = true;
        HomeActivityHolder home = currentHome();
        if (home != null) {
            int mode = HomeActivity.mode;
            home.activity.updateBadgeVisibility(true);
        }
        if (!images.isEmpty()) {
            Image first = (Image) images.get(0);
            images.size();
            HomeActivityHolder home2 = currentHome();
            if (home2 != null) {
                String path = first == null ? null : first.getPath();
                int mode = HomeActivity.mode;
                // The first image's path, or null if that entry is null, is loaded into the badge
                // while the upload runs.
                home2.activity.loadBadgeImage(path);
            }

            // Each image's width and height, in list order, go into the media JSON sent with the
            // upload.
            ArrayList<HashMap<String, Object>> md = new ArrayList<>();
            for (Image image : (ArrayList<Image>) images) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("width", image.getWidth());
                m.put("height", image.getHeight());
                md.add(m);
            }
            User user = new UserManager(context).loadUser();
            HashMap<String, Object> signParams = new HashMap<>();
            signParams.put("u_token", user.getU_token());
            Object timestamp = AppUtils.getTimestamp();
            signParams.put("timestamp", timestamp);
            // The sign covers only u_token and timestamp. The same timestamp object is reused in
            // the user JSON, so both carry one value.
            String sign = AppUtils.createSign(signParams);

            HashMap<String, Object> userParams = new HashMap<>();
            userParams.put("u_token", user.getU_token());
            userParams.put("timestamp", timestamp);
            userParams.put("media", gson.toJson(md));
            userParams.put("sign", sign);
            String userJson = gson.toJson(userParams);

            ApiCallback apiCallback = new ApiCallback(images, 6);
            // Carries every argument of the upload step, including the signed JSON and sign, and
            // is handed to OssUploader along with them.
            IssuePublisher publisher = new IssuePublisher();
            publisher.context = context;
            publisher.content = content;
            publisher.pId = pId;
            publisher.plateName = plateName;
            publisher.plateHeadImg = plateHeadImg;
            publisher.images = images;
            publisher.userJson = userJson;
            publisher.sign = sign;
            OssUploader.enqueueUpload(apiCallback, publisher, userJson, sign, images);
        } else submitPost(context, content, pId, plateName, plateHeadImg, 0, "");
    }
}
