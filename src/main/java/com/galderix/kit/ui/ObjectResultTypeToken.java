/*
 * Captures Result<Object> as a Gson type, for replies whose data part is parsed without a fixed
 * bean class.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class ObjectResultTypeToken extends TypeToken<Result<Object>> {
    public ObjectResultTypeToken() {}
}
