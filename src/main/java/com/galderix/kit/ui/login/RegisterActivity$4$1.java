/*
 * Holds Result<User> as a TypeToken so Gson can rebuild that generic result type.
 */
package com.galderix.kit.ui.login;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class RegisterActivity$4$1 extends TypeToken<Result<User>> {
    public RegisterActivity$4$1() {
    }
}
