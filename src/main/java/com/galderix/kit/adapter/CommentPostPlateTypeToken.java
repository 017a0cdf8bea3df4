/*
 * Gson TypeToken subclass that captures CommentPostPlate as a generic Type at runtime.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.CommentPostPlate;

class CommentPostPlateTypeToken extends TypeToken<CommentPostPlate> {
    public CommentPostPlateTypeToken() {
    }
}
