/*
 * Gson TypeToken subclass holding Result<ArrayList<ShequPost>>, the same type that PostsTypeToken
 * captures, for deserialization.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostsNestedTypeToken extends TypeToken<Result<ArrayList<ShequPost>>> {
    public PostsNestedTypeToken() {}
}
