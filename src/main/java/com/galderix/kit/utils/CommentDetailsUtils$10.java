/*
 * Captures User as a Gson TypeToken for runtime type lookups.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class CommentDetailsUtils$10 extends TypeToken<User> {
    public CommentDetailsUtils$10() {}
}
