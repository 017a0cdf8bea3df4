/*
 * Declares the same Result<ArrayList<ShequPost>> type as PostListResultTypeToken; either one gives
 * Gson an equal Type for parsing a post-list reply.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostListResultTypeTokenAlt extends TypeToken<Result<ArrayList<ShequPost>>> {
    public PostListResultTypeTokenAlt() {}
}
