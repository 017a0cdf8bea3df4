/*
 * Gson type token carrying Result<ArrayList<ShequPost>> so responses parse into typed post lists.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class ShequPostListToken extends TypeToken<Result<ArrayList<ShequPost>>> {
    public ShequPostListToken() {}
}
