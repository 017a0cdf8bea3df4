/*
 * Captures the ArrayList<SonComment> generic type so Gson can read a JSON array of replies.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.SonComment;

import java.util.ArrayList;

class PostPlListAdapterSonCommentListType extends TypeToken<ArrayList<SonComment>> {
    public PostPlListAdapterSonCommentListType() {}
}
