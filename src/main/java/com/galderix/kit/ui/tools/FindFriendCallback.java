/*
 * A single callback class whose behaviour depends on the type code given at construction. It acts
 * as a list-refresh action, an image-list result handler and an HTTP response handler for
 * FindFriendActivity. execute and onResult ignore the type. Response and failure handling posts
 * work to the activity's UI thread through runOnUiThread. Type 2 is treated as a JSON reply with a
 * code field, and every other type passes the raw response on.
 */
package com.galderix.kit.ui.tools;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;

import com.galderix.kit.adapter.ActionCallback2;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.ResponseCallback;

import tasks.UiTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FindFriendCallback implements ActionCallback2, ImageListCallback, ResponseCallback {

    public final int type;
    public final FindFriendActivity activity;

    public FindFriendCallback(FindFriendActivity findFriendActivity, int type) {
        this.type = type;
        this.activity = findFriendActivity;
    }

    @Override
    public void execute() {
        // Refreshes the empty-state view only once the list adapter exists.
        FindFriendActivity activity = this.activity;
        if (activity.listAdapter != null) {
            activity.refreshEmptyState();
        }
    }

    @Override
    public void onResult(ArrayList list) {
        FindFriendActivity activity = this.activity;
        if (activity.listAdapter != null) {
            activity.refreshEmptyState();
        }
        // After a result the tab adapter is also rebound, whatever the list contains.
        RecyclerView.Adapter tabAdapter = activity.tabAdapter;
        if (tabAdapter != null) {
            tabAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(String response) {
        switch (type) {
            case 2: {
                Activity activity = this.activity;
                try {
                    // A type 2 reply is parsed as JSON, and its integer code and the whole object
                    // go to UiTask. A body that is not JSON, or that lacks an integer code, raises
                    // JSONException and shows the parse-error toast instead.
                    JSONObject json = new JSONObject(response);
                    activity.runOnUiThread(new UiTask(this, json.getInt("code"), json, 14));
                } catch (JSONException e) {
                    activity.runOnUiThread(new ToastRunnable(this, 0));
                }
                break;
            }
            default: {
                // Every other type, including the type 3 used by the find-friend click listener,
                // passes the raw string on without parsing it.
                ActivityTaskRunnable activityTaskRunnable = new ActivityTaskRunnable(this, response, 0);
                activity.runOnUiThread(activityTaskRunnable);
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (type) {
            case 2: {
                // Type 2 network failures use a different ToastRunnable selector than the parse
                // error.
                ToastRunnable toastRunnable = new ToastRunnable(this, 1);
                activity.runOnUiThread(toastRunnable);
                break;
            }
            default: {
                // The NetworkErrorRunnable receives the exception itself.
                NetworkErrorRunnable networkErrorRunnable = new NetworkErrorRunnable(e, 4);
                activity.runOnUiThread(networkErrorRunnable);
                break;
            }
        }
    }
}
