/*
 * Gives Gson the full type Result<PublicPageData> for parsing a page response.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class PublicPageTypeToken extends TypeToken<Result<PublicPageData>> {
    public PublicPageTypeToken() {}
}
