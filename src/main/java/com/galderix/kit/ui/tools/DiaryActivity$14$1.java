/*
 * Captures the generic type Result<ArrayList<HashMap<String, Object>>> for Gson, so entries parse
 * as untyped key-value maps.
 */
package com.galderix.kit.ui.tools;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class DiaryActivity$14$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public DiaryActivity$14$1() {
    }
}
