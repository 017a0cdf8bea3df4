/*
 * Gson TypeToken for Result of a list of string-keyed maps, so this generic shape can be parsed
 * despite erasure.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

import java.util.ArrayList;
import java.util.HashMap;

class IssuePostPublisher$4 extends TypeToken<Result<ArrayList<HashMap<String, Object>>>> {
    public IssuePostPublisher$4() {}
}
