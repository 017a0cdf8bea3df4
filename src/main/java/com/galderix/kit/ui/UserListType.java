/*
 * Gson type token for ArrayList<User>, keeping the generic type at runtime.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;

import java.util.ArrayList;

class UserListType extends TypeToken<ArrayList<User>> {
    }
