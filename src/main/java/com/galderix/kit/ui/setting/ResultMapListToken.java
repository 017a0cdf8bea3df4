/*
 * Captures the full generic type Result<ArrayList<HashMap<String, Object>>> so Gson can
 * deserialize into it.
 */
package com.galderix.kit.ui.setting;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class ResultMapListToken extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public ResultMapListToken() {}
}
