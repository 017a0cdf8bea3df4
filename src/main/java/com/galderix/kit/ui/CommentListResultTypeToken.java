/*
 * Gson type token for decoding a Result that wraps an ArrayList of ShequPostPl comments.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

import java.util.ArrayList;

class CommentListResultTypeToken extends TypeToken<Result<ArrayList<ShequPostPl>>> {
    public CommentListResultTypeToken() {}
}
