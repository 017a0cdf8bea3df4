/*
 * Gson fills each field from the JSON key with the same name.
 */
package com.galderix.kit.ui.toolbox;

/** 邮政编码数据项。 */
public class PostalCodeDialog$PostalCodeItem {

  public String province;

  public String city;

  public String district;

  public String code;
}
