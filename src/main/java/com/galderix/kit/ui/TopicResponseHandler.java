/*
 * A response callback with two modes that share three Object fields. Mode 0 fills a plate's topic
 * list with posts, builds their image URIs and shows them through a CommunityWeatherAdapter inside
 * a container. Any other mode handles a reply posted in TopicActivity: recyclerView holds the
 * local User, container holds the comment text and emptyView holds the SearchPanel. The finished
 * reply item is handed to the UI thread as a TopicReplyAddedTask. On failure, mode 0 only logs,
 * and other modes close the loading indicator and post a CallbackRunnable.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.Transition;

import androidx.transition.AutoTransition;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.CardDialog;
import app.screens.SearchPanel;
import app.color.MediaTask;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.adapter.CommunityWeatherAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.TopicSonCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public final class TopicResponseHandler implements ResponseCallback {
    /**
     * Typed Object because in mode 0 it is a LinearLayout and in other modes it holds the comment
     * text; emptyView and recyclerView are reused in the same way.
     */
    public final Object container;
    public final Object emptyView;

    public final Object recyclerView;

    public final BaseActivity activity;

    public final int mode;

    public TopicResponseHandler(BaseActivity activity, Object recyclerView, Object container, Object emptyView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.container = container;
        this.emptyView = emptyView;
    }

    @Override
    public void onResponse(String response) {
        switch (this.mode) {
            case 0: {
                PlateDetailsActivity owner = (PlateDetailsActivity) this.activity;
                Object recyclerView = this.recyclerView;
                Object container = this.container;
                Object emptyView = this.emptyView;
                Type type = new TypeToken<Result<ArrayList<ShequPost>>>() {
                }.getType();
                Result result = owner.gson.fromJson(response, type);
                int code = result.getCode();
                String msg = result.getMsg();
                LinearLayout containers = (LinearLayout) container;
                View containerEmptyView = (View) emptyView;
                if (code == 200) {
                    ArrayList<ShequPost> data = (ArrayList<ShequPost>) result.getData();
                    int i = 0;
                    // The same rule applies as in the plate post list: zero files gives view type
                    // 0, and otherwise file_list is split on commas into URIs and the view type is
                    // 1.
                    while (i < data.size()) {
                        if (data.get(i).getFiles() == 0) {
                            data.get(i).setViewType(0);
                        } else {
                            ArrayList<Uri> temp = new ArrayList<>();
                            if (data.get(i).getFile_list().contains(",")) {
                                for (String s : data.get(i).getFile_list().split(",")) {
                                    temp.add(Uri.parse(s));
                                }
                            } else {
                                temp.add(Uri.parse(data.get(i).getFile_list()));
                            }
                            data.get(i).setFile_list_uri(temp);
                            data.get(i).setViewType(1);
                        }
                        i = i + 1;
                    }

                    // An empty list hides both the container and the empty view; a non-empty list
                    // shows both.
                    if (data.isEmpty()) {
                        containers.setVisibility(View.GONE);
                        containerEmptyView.setVisibility(View.GONE);
                    } else {
                        containers.setVisibility(View.VISIBLE);
                        containerEmptyView.setVisibility(View.VISIBLE);

                        Context context = owner.binding.getRoot().getContext();
                        LinearLayoutManager manager = new LinearLayoutManager(context);

                        Context context1 = owner.binding.getRoot().getContext();
                        // The adapter is given the context and the parsed list directly, so it
                        // holds the same list object.
                        CommunityWeatherAdapter adapter = new CommunityWeatherAdapter(0);
                        adapter.context = context1;
                        adapter.items = data;

                        Transition decoration = new AutoTransition();

                        RecyclerView recyclers = (RecyclerView) recyclerView;
                        TransitionManager.beginDelayedTransition(recyclers, decoration);
                        recyclers.setLayoutManager(manager);
                        recyclers.setAdapter(adapter);
                    }
                } else {
                    // A non-200 code shows the server message and hides the section.
                    AppUtils.showToast(owner.binding.getRoot().getContext(), msg);
                    containers.setVisibility(View.GONE);
                    containerEmptyView.setVisibility(View.GONE);
                }
                break;
            }

            default: {
                TopicActivity topicActivity = (TopicActivity) this.activity;
                // Nothing is done when the activity is destroyed or finishing, not even closing
                // the loading indicator, so no UI of a closing screen is touched.
                if (topicActivity.isDestroyed()) {
                    return;
                }
                if (topicActivity.isFinishing()) {
                    return;
                }
                CardDialog.dismissLoading();

                try {
                    JSONObject json = new JSONObject(response);
                    // A missing code reads as 0 and is treated as a failure; a missing msg falls
                    // back to the default string.
                    int code = json.optInt("code");
                    if (code != 200) {
                        String msg = json.optString("msg", "评论失败");
                        topicActivity.runOnUiThread(new MediaTask(this, msg, 13));
                        return;
                    }

                    // The reply dialog is closed only after a success code, so a failed reply
                    // keeps the user's input.
                    SearchPanel.dismissDialog();

                    JSONObject dataObj = json.optJSONObject("data");
                    // Without a data object the method returns without adding an item, though
                    // loading has already been closed.
                    if (dataObj == null) {
                        return;
                    }

                    String userJson = dataObj.optString("user", "");

                    User localUser = (User) this.recyclerView;
                    String headimg = localUser.getHeadimg();
                    String name = localUser.getName();
                    // A null local id becomes 0.
                    int userId = localUser.getId() != null ? localUser.getId() : 0;

                    // Values returned by the server take precedence over the local user's
                    if (!userJson.isEmpty()) {
                        // Each server value replaces the local one only when it is present: a
                        // non-empty headimg or name, or an id above 0. For example, a server name
                        // of "" keeps the local name. User JSON that cannot be parsed is ignored
                        // and all the local values stay.
                        try {
                            JSONObject userObj = new JSONObject(userJson);
                            String newHeadimg = userObj.optString("headimg", "");
                            String newName = userObj.optString("name", "");
                            if (!newHeadimg.isEmpty()) {
                                headimg = newHeadimg;
                            }
                            if (!newName.isEmpty()) {
                                name = newName;
                            }
                            int newId = userObj.optInt("id", 0);
                            if (newId > 0) {
                                userId = newId;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // The item shows the text that was sent, not text from the response.
                    String commentText = (String) this.container;
                    TopicSonCommentItem item = new TopicSonCommentItem(headimg, name, commentText, userId);

                    SearchPanel panel = (SearchPanel) this.emptyView;
                    topicActivity.runOnUiThread(new TopicReplyAddedTask(topicActivity, panel, item));
                } catch (Exception e) {
                    e.printStackTrace();
                    topicActivity.runOnUiThread(new MediaTask(this, "评论失败", 13));
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (this.mode) {
            case 0:
                LogUtils.info(e.getMessage(), "PlateDetailsActivity");
                break;

            default:
                CardDialog.dismissLoading();
                TopicActivity topicActivity = (TopicActivity) this.activity;
                // Loading is closed first, then a CallbackRunnable is run on the UI thread.
                topicActivity.runOnUiThread(new CallbackRunnable(this, 9));
                break;
        }
    }
}
