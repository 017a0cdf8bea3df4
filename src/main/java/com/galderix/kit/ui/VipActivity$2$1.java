/*
 * Subclassing TypeToken records Result<Map<String, Object>> so Gson can deserialize that generic
 * type.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.Map;

class VipActivity$2$1 extends TypeToken<Result<Map<String, Object>>> {
    public VipActivity$2$1() {
    }
}
