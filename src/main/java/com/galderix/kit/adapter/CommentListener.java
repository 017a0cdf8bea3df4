package com.galderix.kit.adapter;

import com.galderix.kit.bean.ShequPostPl;

/** Told when a picture of a comment in a comment list is tapped. */
public interface CommentListener {
    void onCommentImageClick(ShequPostPl pl);
}
