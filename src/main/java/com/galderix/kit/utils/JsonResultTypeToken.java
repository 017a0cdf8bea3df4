/*
 * Gson type token that keeps the Result<JsonObject> generic argument at runtime for
 * deserialization.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class JsonResultTypeToken extends TypeToken<Result<com.google.gson.JsonObject>> {
    public JsonResultTypeToken() {}
}
