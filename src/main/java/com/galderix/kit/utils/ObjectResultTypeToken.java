/*
 * Gives Gson the full type Result<Object>, for responses whose data has no fixed shape.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class ObjectResultTypeToken extends TypeToken<Result<Object>> {
    public ObjectResultTypeToken() {}
}
