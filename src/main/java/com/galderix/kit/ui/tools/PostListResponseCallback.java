/*
 * Handles the HTTP reply for one page of resource posts on a given tab. It stops the refresh and
 * load-more indicators, parses the JSON into posts with Gson, and splits each post's
 * comma-separated file list into URIs. The result then goes to the emoji handler or the tab
 * handler on the activity, depending on resourceType. A non-200 result code shows the server
 * message and turns off pulling on that layout, while parse errors and network failures only show
 * a toast.
 */
package com.galderix.kit.ui.tools;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.net.Uri;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import logs.ExceptionLogger;

public final class PostListResponseCallback implements ResponseCallback {
    public final FindResourceActivity activity;
    public final RefreshLayout refreshLayout;
    public final int position;
    public final boolean isRefresh;

    public PostListResponseCallback(FindResourceActivity activity, RefreshLayout refreshLayout, int i, boolean z) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.position = i;
        this.isRefresh = z;
    }

    @Override
    public final void onResponse(String string) {
        // Both indicators are finished whichever operation ran, so one callback serves both
        // refresh and load-more. The layout must be a SmartRefreshLayout or the cast throws.
        SmartRefreshLayout layout = (SmartRefreshLayout) this.refreshLayout;
        layout.finishLoadMore(true);
        layout.finishRefresh(true);
        FindResourceActivity activity = this.activity;
        try {
            // The anonymous TypeToken subclass keeps the nested generic type so that Gson can
            // build ShequPost objects inside the list.
            Type type = new TypeToken<Result<ArrayList<ShequPost>>>() {
            }.getType();
            int code;
            Result ret = (Result) activity.gson.fromJson(string, type);
            // On an error code, the server message is shown, or a fallback text if it is null.
            // Refresh and load-more are then disabled on this layout, so the user cannot pull it
            // again until something turns them back on.
            if ((code = ret.getCode()) != 200) {
                String string2;
                string2 = ret.getMsg();
                if (string2 == null) {
                    string2 = "请求失败";
                }
                Toast.makeText(activity, string2, 0).show();
                ((SmartRefreshLayout) refreshLayout).setEnableRefresh(false);
                ((SmartRefreshLayout) refreshLayout).setEnableLoadMore(false);
                return;
            }
            // Null data is treated as an empty list, so the handlers below still run and an empty
            // load-more can show its toast.
            ArrayList arrayList = (ArrayList) ret.getData();
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                ShequPost shequPost = (ShequPost) iterator.next();
                ArrayList<Uri> arrayList2 = new ArrayList<Uri>();
                String file_list = shequPost.getFile_list();
                if (file_list != null && !file_list.isEmpty()) {
                    // For example, "a.jpg,b.jpg" gives two URIs, while a value with no comma gives
                    // one.
                    if (file_list.contains(",")) {
                        for (String string3 : file_list.split(",")) {
                            arrayList2.add(Uri.parse(string3));
                        }
                    } else {
                        arrayList2.add(Uri.parse(file_list));
                    }
                }
                // Every post gets a list, empty when it has no files, so posts that pass through
                // here never carry a null URI list.
                shequPost.setFile_list_uri(arrayList2);
            }
            if ("emoji".equals(activity.resourceType)) {
                activity.onEmojiResult(arrayList, refreshLayout, isRefresh);
            } else {
                activity.onTabResult(position, arrayList, refreshLayout, isRefresh);
            }
            // The empty notice appears only for load-more; an empty refresh shows no toast.
            if (arrayList.isEmpty() && !isRefresh) {
                Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e, new StringBuilder("解析失败: "), "FindResourceActivity");
            Toast.makeText(activity, "数据解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFailure(IOException iOException) {
        // Unlike an error result code, a network failure leaves refresh and load-more enabled, so
        // the user can pull again.
        LogUtils.info("请求失败: " + iOException.getMessage(), "FindResourceActivity");
        SmartRefreshLayout layout = (SmartRefreshLayout) this.refreshLayout;
        layout.finishLoadMore(true);
        layout.finishRefresh(true);
        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
    }
}
