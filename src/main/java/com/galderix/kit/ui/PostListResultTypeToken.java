/*
 * Keeps the generic type Result<ArrayList<ShequPost>> at runtime through a TypeToken subclass, so
 * Gson can build a list of ShequPost beans from a post-list reply.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostListResultTypeToken extends TypeToken<Result<ArrayList<ShequPost>>> {
    public PostListResultTypeToken() {}
}
