/*
 * Gson TypeToken whose getType() yields User, used by FeedbackPostAdapter's binding.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

class FeedbackListAdapter$1 extends TypeToken<User> {}
