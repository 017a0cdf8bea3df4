/*
 * Callback contract that receives the community comment an action was taken on.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;

/** 社区评论操作回调。 */
public interface ShequPostActionListener {
    void onPostAction(ShequPostPl item);
}
