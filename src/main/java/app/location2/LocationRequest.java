/*
 * Holds the inputs of one location request together with flags and counters that callers set
 * before it is sent, and tags each instance with a random id.
 */
package app.location2;

import app.ai.AppHost;

import app.download.Request;

import build.BuildInfo;

import java.util.ArrayList;
import java.util.UUID;

public final class LocationRequest extends Request {

  public final byte[] rawData;
  public final session.Request context;
  public final AppHost header;
  public final ArrayList records;
  public final String requestId;
  public boolean requestFlagH = true;
  public boolean requestFlagG;
  public String sdkVersion = "5.5";
  public int requestLevel;
  public int requestRank;
  public boolean requestFlagF;
  public boolean floor = false;
  public boolean requestFlagN;
  public boolean requestFlagS;
  public int requestCount = 0;

  public LocationRequest(
      session.Request context, byte[] rawData, ArrayList records, AppHost header) {
    this.context = context;
    this.rawData = rawData;
    this.records = records;
    this.header = header;
    // If UUID generation throws, the id falls back to the literal "unknow", so ids are not always
    // unique.
    String uuid;
    try {
      uuid = UUID.randomUUID().toString();
    } catch (Throwable th) {
      uuid = "unknow";
    }
    requestId = uuid;
  }

  public final boolean isActive() {
    // A debug build counts as active even when requestFlagG is false.
    return this.requestFlagG || BuildInfo.debugMode;
  }
}
