/*
 * Gson TypeToken for reading one User object from JSON.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class FeedbackCommentDetailsUtils$7 extends TypeToken<User> {
    public FeedbackCommentDetailsUtils$7() {}
}
