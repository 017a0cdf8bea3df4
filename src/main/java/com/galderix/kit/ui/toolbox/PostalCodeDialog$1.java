/*
 * Carries the full List of PostalCodeItem type for Gson deserialization.
 */
package com.galderix.kit.ui.toolbox;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PostalCodeDialog$1 extends TypeToken<List<PostalCodeDialog$PostalCodeItem>> {
    public PostalCodeDialog$1() {
    }
}
