/*
 * Gson type token capturing Result<ArrayList<ShequPost>> so the generic type survives erasure.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;

class PostListResultType extends TypeToken<Result<ArrayList<ShequPost>>> {
            }
