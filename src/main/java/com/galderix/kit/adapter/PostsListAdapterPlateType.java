/*
 * Type token that lets Gson read a ShequPlate.
 */
package com.galderix.kit.adapter;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.ShequPlate;

class PostsListAdapterPlateType extends TypeToken<ShequPlate> {
    public PostsListAdapterPlateType() {}
}
