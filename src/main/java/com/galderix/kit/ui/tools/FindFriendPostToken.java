/*
 * Gson type token for a Result holding a single ShequPost.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

class FindFriendPostToken extends TypeToken<Result<ShequPost>> {}
