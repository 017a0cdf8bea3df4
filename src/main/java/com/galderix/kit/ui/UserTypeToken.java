/*
 * Gson type token that PostDetailActivity uses to decode authors and commenters.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class UserTypeToken extends TypeToken<User> {
    public UserTypeToken() {}
}
