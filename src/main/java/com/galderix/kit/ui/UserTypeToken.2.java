package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

/**
 * Bare User type; bindPost parses each post's author with it.
 */
class UserTypeToken extends TypeToken<User> {
    public UserTypeToken() {}
}
