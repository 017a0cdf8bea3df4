/*
 * Captures Result<ArrayList<HashMap<String, Object>>> in a TypeToken subclass, so Gson can
 * deserialize a list of maps.
 */
package com.galderix.kit.ui.login;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class RegisterActivity$2$1 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public RegisterActivity$2$1() {
    }
}
