/*
 * Callback contract that receives the community comment whose row was clicked.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;

/** 社区评论点击回调。 */
public interface ShequPostClickListener {
    void onPostClick(ShequPostPl item);
}
