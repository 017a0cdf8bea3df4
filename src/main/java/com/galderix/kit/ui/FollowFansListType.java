/*
 * Gson type token for Result<ArrayList<User>>, which keeps the generic list type when parsing.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

import java.util.ArrayList;

class FollowFansListType extends TypeToken<Result<ArrayList<User>>> {
    public FollowFansListType() {}
}
