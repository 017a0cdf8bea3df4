/*
 * Gson type token for a Result holding one HashMap from String keys to Object values.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.HashMap;

class RemarkUtils$2$1 extends TypeToken<Result<HashMap<String, Object>>> {
    public RemarkUtils$2$1() {}
}
