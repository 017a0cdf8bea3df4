/*
 * Gson type token for Result<List<HashMap<String, Object>>>, which reads each list item as a loose
 * key-value map.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.HashMap;
import java.util.List;

class RemarkUtils$1$1 extends TypeToken<Result<List<HashMap<String, Object>>>> {
    public RemarkUtils$1$1() {}
}
