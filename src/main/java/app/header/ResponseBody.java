/*
 * TextWatcherAdapter subclass that adds one public field holding raw response bytes.
 */
package app.header;

import java.util.HashMap;

import app.version.JavaVersion;
import t5.TextWatcherAdapter;

public final class ResponseBody extends TextWatcherAdapter {
  public byte[] responseBytes;

  public ResponseBody() {
    super();
    new Header();
    JavaVersion version = JavaVersion.UNKNOWN;
    new HashMap();
  }
}
