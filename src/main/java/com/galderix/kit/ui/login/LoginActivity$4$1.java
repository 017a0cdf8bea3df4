/*
 * Subclassing TypeToken keeps the generic type Result<User> available for Gson deserialisation.
 */
package com.galderix.kit.ui.login;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class LoginActivity$4$1 extends TypeToken<Result<User>> {

    public LoginActivity$4$1() {
    }
}
