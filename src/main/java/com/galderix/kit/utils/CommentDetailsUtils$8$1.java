/*
 * Captures Result<ShequPostPl> as a Gson TypeToken so its generic argument survives erasure.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;

class CommentDetailsUtils$8$1 extends TypeToken<Result<ShequPostPl>> {
    public CommentDetailsUtils$8$1() {}
}
