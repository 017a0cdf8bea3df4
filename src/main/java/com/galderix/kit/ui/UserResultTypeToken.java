/*
 * Gives Gson the runtime type Result<User>, so a profile reply can be parsed into a User inside
 * Result.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class UserResultTypeToken extends TypeToken<Result<User>> {
    public UserResultTypeToken() {}
}
