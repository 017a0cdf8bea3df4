/*
 * Gson TypeToken subclass holding Result<ArrayList<ShequPost>>, so the full generic type survives
 * erasure for deserialization.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostsTypeToken extends TypeToken<Result<ArrayList<ShequPost>>> {
    public PostsTypeToken() {}
}
