/*
 * Callback interface that receives the ShequPost a user tapped.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPost;

public interface PostClickListener {
    void onPostClick(ShequPost post);
}
