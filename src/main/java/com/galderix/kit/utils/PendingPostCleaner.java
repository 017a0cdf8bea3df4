/*
 * Deletes the task entry from the private pending_issue_post preferences and commits
 * synchronously; a null context does nothing.
 */
package com.galderix.kit.utils;

import android.content.Context;

import com.google.gson.Gson;

public abstract class PendingPostCleaner {
    public static final Gson gson = new Gson();

    public static void clearPendingPost(Context context) {
        if (context == null) return;
        Context appCtx = context.getApplicationContext();
        appCtx.getSharedPreferences("pending_issue_post", Context.MODE_PRIVATE).edit().remove("task").commit();
    }
}
