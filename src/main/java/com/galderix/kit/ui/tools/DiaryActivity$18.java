/*
 * Captures the User type for Gson deserialization through a TypeToken subclass.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class DiaryActivity$18 extends TypeToken<User> {
    public DiaryActivity$18() {
    }
}
