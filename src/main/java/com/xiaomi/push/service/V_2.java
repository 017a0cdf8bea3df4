package com.xiaomi.push.service;

import android.content.Context;

import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

/**
 * Two roles. As a view holder it keeps the looked-up views of a screen or row in a to f, in the
 * order given (follow/fans and announcement screens, chat-record rows). As a callback it receives
 * the reply of the image upload of a new post and submits the post with the uploaded files.
 */
public final class V_2 implements ResponseCallback {
    public final int kind;
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    /** Six views, held in a to f. */
    public V_2(Object a, Object b, Object c, Object d, Object e, Object f) {
        this.kind = 0;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    /** Five views, held in b to f. */
    public V_2(Object b, Object c, Object d, Object e, Object f, int kind) {
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    /** Upload callback of a new post: the context, text, plate id, plate name and plate image. */
    public V_2(Context context, String content, Integer pId, String plateName, String plateHeadImg) {
        this.kind = 1;
        this.a = context;
        this.b = content;
        this.c = pId;
        this.d = plateName;
        this.e = plateHeadImg;
    }

    @Override
    public void onResponse(String body) {
        if (!IssuePostPublisher.parseUploadResult((Context) a, (String) b, (Integer) c, (String) d, (String) e, body)) {
            IssuePostPublisher.onPublishFailed("图片上传失败，请稍后重试");
        }
    }

    @Override
    public void onFailure(IOException ex) {
        LogUtils.info("upload fail: " + ex.getMessage(), "IssuePostPublisher");
        String msg = ex.getMessage();
        IssuePostPublisher.onPublishFailed("发布失败：" + (msg == null ? "网络异常" : msg));
    }
}
