/*
 * Gson TypeToken subclass holding Result<ArrayList<ShequPostPl>>, so the full generic type
 * survives erasure for deserialization.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

import java.util.ArrayList;

class PostCommentListToken extends TypeToken<Result<ArrayList<ShequPostPl>>> {
    public PostCommentListToken() {}
}
