/*
 * Subclassing TypeToken preserves the full type Result<User> at runtime, so Gson can parse a reply
 * whose payload is a User.
 */
package com.galderix.kit.ui.message;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;

class ChatSettingActivity$12$1 extends TypeToken<Result<User>> {

    public ChatSettingActivity$12$1() {
    }
}
