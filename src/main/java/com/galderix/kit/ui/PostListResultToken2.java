/*
 * A second Gson TypeToken with the same Result<ArrayList<ShequPost>> type, which the subclass
 * keeps readable at runtime.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostListResultToken2 extends TypeToken<Result<ArrayList<ShequPost>>> {
    public PostListResultToken2() {
    }
}
