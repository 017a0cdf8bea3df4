/*
 * Gson fills these fields from JSON, mapping the key "short" to shortName.
 */
package com.galderix.kit.ui.toolbox;

import com.google.gson.annotations.SerializedName;

/** 车牌编码数据项。 */
public class PlateCodeDialog$PlateCodeItem {

  public String code;

  public String province;

  public String city;

  @SerializedName("short")
  public String shortName;
}
