/*
 * Gson type token that keeps the Result<User> generic argument at runtime for deserialization.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class UserResultTypeToken extends TypeToken<Result<User>> {
    public UserResultTypeToken() {}
}
