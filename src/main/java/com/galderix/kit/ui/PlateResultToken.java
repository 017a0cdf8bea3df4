/*
 * Gson TypeToken keeping the generic type Result<ShequPlate> for parsing plate responses.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;

class PlateResultToken extends TypeToken<Result<ShequPlate>> {
    public PlateResultToken() {
    }
}
