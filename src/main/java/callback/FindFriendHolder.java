/*
 * Reads the code from the reply. On 200 it closes the loading and the search dialog and shows a
 * publish or edit success toast; in every other case it posts a FindFriendToastRunnable to the UI
 * thread.
 */
package callback;

import android.widget.Toast;

import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FindFriendToastRunnable;
import com.galderix.kit.utils.ResponseCallback;
import com.google.gson.JsonObject;

import common.CardDialog;

import java.io.IOException;

/**
 * Answer to publishing (or, with isEdit, changing) the user's find-friend post.
 */
public final class FindFriendHolder implements ResponseCallback {
    /**
     * Always a FindFriendActivity, since the constructor takes nothing else; it is kept as Object
     * and cast back on each use.
     */
    public final Object owner;
    public final boolean isEdit;

    public FindFriendHolder(FindFriendActivity owner, boolean isEdit) {
        this.owner = owner;
        this.isEdit = isEdit;
    }

    @Override
    public void onResponse(String body) {
        FindFriendActivity activity = (FindFriendActivity) owner;
        int code = 0;
        try {
            // A body that fails to parse or has no code leaves code at 0, which is handled like
            // any other non-200 answer.
            code = activity.gson.fromJson(body, JsonObject.class).get("code").getAsInt();
        } catch (Exception ignored) {
        }
        if (code != 200) {
            // The same runnable class is posted with kind 1 here and kind 0 in onFailure.
            activity.runOnUiThread(new FindFriendToastRunnable(this, 1));
            return;
        }
        CardDialog.hideLoading();
        // isEdit chooses between the edit and the publish success text.
        Toast.makeText(activity, isEdit ? "\u4fee\u6539\u6210\u529f" : "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_SHORT).show();
        CardDialog.dismissDialog(activity.searchDialog);
    }

    @Override
    public void onFailure(IOException e) {
        ((FindFriendActivity) owner).runOnUiThread(new FindFriendToastRunnable(this, 0));
    }
}
