/*
 * Gson type token for a Result holding a list of ShequPost objects.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class FindFriendPostListToken extends TypeToken<Result<ArrayList<ShequPost>>> {}
