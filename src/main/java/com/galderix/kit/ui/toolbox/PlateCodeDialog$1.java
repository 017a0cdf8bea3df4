/*
 * Carries the full List of PlateCodeItem type for Gson deserialization.
 */
package com.galderix.kit.ui.toolbox;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PlateCodeDialog$1 extends TypeToken<List<PlateCodeDialog$PlateCodeItem>> {
    public PlateCodeDialog$1() {
    }
}
