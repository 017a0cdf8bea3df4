/*
 * Gives Gson the full generic type Result<Emoji>, kept at runtime through subclassing.
 */
package com.galderix.kit.utils;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Result;

class EmojiTypeToken extends TypeToken<Result<Emoji>> {
    public EmojiTypeToken() {}
}
