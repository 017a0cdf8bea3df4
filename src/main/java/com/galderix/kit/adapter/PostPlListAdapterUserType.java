/*
 * Type token that lets Gson read a User from JSON.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class PostPlListAdapterUserType extends TypeToken<User> {
    public PostPlListAdapterUserType() {}
}
