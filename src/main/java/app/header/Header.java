/*
 * Request header holder: a DecorViewWrapper built with 8, a gzip flag, a raw parameter map and a
 * fixed priority of 99. The two zeroEt methods edit the "et" parameter one character at a time,
 * and toString renders a debug summary.
 */
package app.header;

import java.util.HashMap;

import y6.DecorViewWrapper;

public final class Header {
  public final DecorViewWrapper responseCtrl;
  public boolean requestGzipped;
  public final HashMap paramsMap;
  public final int currAppipPriority;

  public Header() {
    super();
    this.responseCtrl = new DecorViewWrapper(8);
    this.requestGzipped = false;
    this.paramsMap = new HashMap();
    this.currAppipPriority = 99;
  }

  static {
    HashMap map = new IpHeaderIndex();
    map.put("appip", 0);
    map.put("x-forwarded-for", 1);
    map.put("proxy-client-ip", 2);
    map.put("wl-proxy-client-ip", 3);
  }

  /**
   * Creates "et" as "100" if it is missing, then forces the third character to '0', so "111"
   * becomes "110". An existing value must be a String of at least three characters, or the cast or
   * the index throws.
   */
  public final void zeroEtThirdChar() {
    if (!this.paramsMap.containsKey("et")) {
      this.paramsMap.put("et", "100");
    }

    String et = (String)this.paramsMap.get("et");
    char[] chars = et.toCharArray();
    chars[2] = '0';
    this.paramsMap.put("et", new String(chars));
  }

  /**
   * Same steps as above, but on the second character: "111" becomes "101". This needs at least two
   * characters.
   */
  public final void zeroEtSecondChar() {
    if (!this.paramsMap.containsKey("et")) {
      this.paramsMap.put("et", "100");
    }

    String et = (String)this.paramsMap.get("et");
    char[] chars = et.toCharArray();
    chars[1] = '0';
    this.paramsMap.put("et", new String(chars));
  }

  @Override
  public final String toString() {
    // Only responseCtrl, requestGzipped, paramsMap and currAppipPriority come from fields; every
    // other entry is a fixed literal.
    StringBuilder sb = new StringBuilder("Header{responseCtrl=");
    sb.append(this.responseCtrl).append(", responseEncrypted=false, responseXxteaEncrypted=false, requestXxteaEncrypted=false, requestGzipped=");
    sb.append(this.requestGzipped).append(", responseGzipped=false, appIP='null', isSupporToMac=false, osInfo='null', host='null', paramsMap=");
    sb.append(this.paramsMap).append(", currAppipPriority=");
    sb.append(this.currAppipPriority).append('}');
    return sb.toString();
  }
}
