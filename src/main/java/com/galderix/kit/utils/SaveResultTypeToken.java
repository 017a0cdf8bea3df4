/*
 * Gives Gson the type Result<Object>, used when an emoji save response is parsed.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class SaveResultTypeToken extends TypeToken<Result<Object>> {
    public SaveResultTypeToken() {}
}
