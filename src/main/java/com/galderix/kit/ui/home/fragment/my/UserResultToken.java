/*
 * Gson TypeToken subclass holding Result<User>, for deserializing a wrapped user response.
 */
package com.galderix.kit.ui.home.fragment.my;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class UserResultToken extends TypeToken<Result<User>> {
    public UserResultToken() {}
}
