package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

import java.util.ArrayList;

/**
 * Gson type for a Result wrapping a list of ShequPostPl.
 */
class CommentListResultTypeToken extends TypeToken<Result<ArrayList<ShequPostPl>>> {
    public CommentListResultTypeToken() {}
}
