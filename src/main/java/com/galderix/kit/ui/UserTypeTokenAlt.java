/*
 * Captures the plain User type for Gson parsing through a TypeToken subclass.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class UserTypeTokenAlt extends TypeToken<User> {
    public UserTypeTokenAlt() {}
}
