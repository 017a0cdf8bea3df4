/*
 * Captures Result<ResultData<ShequPostPl>> as a Gson TypeToken, keeping the nested generic
 * arguments available at runtime.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ResultData;
import com.galderix.kit.bean.ShequPostPl;

class CommentDetailsUtils$4 extends TypeToken<Result<ResultData<ShequPostPl>>> {
    public CommentDetailsUtils$4() {}
}
