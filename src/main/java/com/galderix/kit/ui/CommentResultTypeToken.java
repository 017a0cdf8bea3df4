/*
 * Gson type token for decoding a Result that wraps one ShequPostPl.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

class CommentResultTypeToken extends TypeToken<Result<ShequPostPl>> {
}
