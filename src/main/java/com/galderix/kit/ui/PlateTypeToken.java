/*
 * Gson type token that PostDetailActivity uses to decode a board's JSON.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.ShequPlate;

class PlateTypeToken extends TypeToken<ShequPlate> {
}
