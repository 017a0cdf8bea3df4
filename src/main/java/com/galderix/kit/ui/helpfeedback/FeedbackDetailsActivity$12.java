/*
 * Gson type token for User; parseUser passes its getType() to fromJson.
 */
package com.galderix.kit.ui.helpfeedback;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class FeedbackDetailsActivity$12 extends TypeToken<User> {
    public FeedbackDetailsActivity$12() {}
}
