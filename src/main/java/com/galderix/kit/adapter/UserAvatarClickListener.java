/*
 * Opens UserDetailsActivity for the captured user id. The head image and name come from the
 * MessageLetter at the captured position in MultiTypeAdapter's data, read at tap time.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.ui.UserDetailsActivity;

import java.util.ArrayList;

public final class UserAvatarClickListener implements View.OnClickListener {
    public final MultiTypeAdapter holder;
    public final int userId;
    public final int position;

    public UserAvatarClickListener(MultiTypeAdapter holder, int userId, int position) {
        this.holder = holder;
        this.userId = userId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Context context = (Context) holder.context;
        Intent intent = new Intent(context, UserDetailsActivity.class);
        intent.putExtra("id", userId);
        // The keys "id", "headImg" and "name" match those FeedbackPostAdapter.openUserDetails
        // sends to the same activity.
        intent.putExtra("headImg", ((ArrayList<MessageLetter>) holder.data).get(position).getHead_img());
        intent.putExtra("name", (((ArrayList<MessageLetter>) holder.data).get(position)).getName());
        (context).startActivity(intent);
    }

}
