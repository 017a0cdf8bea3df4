/*
 * Gson type token for ArrayList<ShequPost>, keeping the generic type at runtime.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class ShequPostListType extends TypeToken<ArrayList<ShequPost>> {
    }
