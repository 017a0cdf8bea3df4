/*
 * Gson TypeToken capturing the User type for fromJson with reflection.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class FeedbackPostPlPlListAdapter$6 extends TypeToken<User> {}
