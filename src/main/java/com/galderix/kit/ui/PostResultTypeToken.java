/*
 * Gson type token for decoding a Result that wraps one ShequPost.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

class PostResultTypeToken extends TypeToken<Result<ShequPost>> {
}
