/*
 * Gson TypeToken for Result<ShequPost>, keeping the generic argument available to Gson at runtime.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

class IssuePostPublisher$5$1 extends TypeToken<Result<ShequPost>> {
    public IssuePostPublisher$5$1() {}
}
