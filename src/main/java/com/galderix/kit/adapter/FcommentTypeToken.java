/*
 * Gson TypeToken subclass that captures Fcomment as a runtime Type.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Fcomment;

class FcommentTypeToken extends TypeToken<Fcomment> {
    public FcommentTypeToken() {
    }
}
