/*
 * Gson TypeToken for User, which bindPost uses to parse a post's author JSON.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class PlatePostUserToken extends TypeToken<User> {
    public PlatePostUserToken() {
    }
}
