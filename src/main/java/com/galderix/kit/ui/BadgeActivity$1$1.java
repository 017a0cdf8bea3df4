/*
 * Captures the generic type Result<User> so Gson can deserialize that nested shape at runtime.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class BadgeActivity$1$1 extends TypeToken<Result<User>> {
    public BadgeActivity$1$1() {}
}
