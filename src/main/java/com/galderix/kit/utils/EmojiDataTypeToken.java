/*
 * Gives Gson the full type Result<EmojiData>, which erasure would otherwise lose.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;

class EmojiDataTypeToken extends TypeToken<Result<EmojiData>> {
    public EmojiDataTypeToken() {}
}
