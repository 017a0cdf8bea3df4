/*
 * Maps a location server response into a LocationResult, from either a Message2 object or a d7_2
 * packet. Both paths return null when the version or code is not 1. Otherwise they copy the
 * status, address fields, first position, floor and nearby candidates, encode the candidates as a
 * JSON array string, and stamp the current time. Both also write a side value into the static
 * ResponseCache.lastData, so the latest mapped response overwrites what an earlier one left there.
 */
package app.location2;

import app.core.ConstantValue;

import app.message.Message2;

import com.loc.c7_2;
import com.loc.d7_2;
import com.loc.f7_2;
import com.loc.h7_2;
import com.loc.i7_2;
import com.loc.k7;
import com.loc.l4_2;
import com.loc.l7;

import geo.CandidatePlace;
import geo.GeoPoint;
import geo.PoiItem;

import location.LocationResult;

import region.RegionInfo;

import state.ResponseCache;

import util.FileUtils;

import view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationResponseMapper {

  public LocationResult result;

  public static LocationResult buildResponseFromRaw(Message2 message2) {
    // Callers must handle null here, both for a null message and for any version other than 1.
    if (message2 == null || message2.version != 1) {
      return null;
    }
    LocationResult result = new LocationResult();
    if (message2.buffer != null) {
      // Appending "" turns the numeric retype into a string. With no buffer, retype stays unset
      // and the warning below logs the partly built result as JSON.
      result.setRetype(message2.buffer.retype + "");
    }
    if (FileUtils.isEmpty(result.retype)) {
      ViewFinder.logWarning("LocationResponseV59", "get retype is null:" + FileUtils.toJson(result));
    }
    if (message2.buffer != null) {
      result.retypeDetail = message2.buffer.retypeDetail + "";
    }
    ConstantValue constantValue = message2.session;
    if (constantValue != null) {
      // Each address field is copied only when non-empty, so blank server values leave the
      // LocationResult defaults in place.
      if (!FileUtils.isEmpty((String) constantValue.country)) {
        result.country = (String) constantValue.country;
      }
      if (!FileUtils.isEmpty((String) constantValue.province)) {
        result.province = (String) constantValue.province;
      }
      if (!FileUtils.isEmpty((String) constantValue.city)) {
        result.city = (String) constantValue.city;
      }
      if (!FileUtils.isEmpty((String) constantValue.district)) {
        result.district = (String) constantValue.district;
      }
      if (!FileUtils.isEmpty((String) constantValue.street)) {
        result.street = (String) constantValue.street;
      }
      if (!FileUtils.isEmpty((String) constantValue.streetNumber)) {
        result.streetNumber = (String) constantValue.streetNumber;
      }
      if (constantValue.region != null
          && !FileUtils.isEmpty(((RegionInfo) constantValue.region).name)) {
        result.regionName = ((RegionInfo) constantValue.region).name;
      }
      if (!FileUtils.isEmpty((String) constantValue.adCode)) {
        result.adCode = (String) constantValue.adCode;
      }
      if (!FileUtils.isEmpty((String) constantValue.cityCode)) {
        result.cityCode = (String) constantValue.cityCode;
      }
      if (!FileUtils.isEmpty((String) constantValue.road)) {
        result.road = (String) constantValue.road;
      }
      // Only the first POI supplies poiName, and only when the list has entries.
      if (constantValue.pois != null
          && ((ArrayList) constantValue.pois).size() > 0
          && !FileUtils.isEmpty(((PoiItem) ((ArrayList) message2.session.pois).get(0)).name)) {
        result.poiName = ((PoiItem) ((ArrayList) message2.session.pois).get(0)).name;
      }
      if (!FileUtils.isEmpty((String) constantValue.address)) {
        result.address = (String) constantValue.address;
      }
    }
    if (message2.items != null && message2.items.size() > 0) {
      // Accuracy, latitude and longitude sit in separate try blocks. A failure in one gives only
      // that field its fallback (3891 for accuracy, -9999999 for a coordinate) and sets
      // hasParseError, while the others keep their parsed values.
      try {
        result.accuracy = ((GeoPoint) message2.items.get(0)).accuracy;
      } catch (Exception e) {
        result.accuracy = 3891.0f;
        result.hasParseError = true;
      }
      try {
        result.setLatitude(((GeoPoint) message2.items.get(0)).latitude);
      } catch (Exception e2) {
        result.setLatitude(-9999999.0d);
        result.hasParseError = true;
      }
      try {
        result.setLongitude(((GeoPoint) message2.items.get(0)).longitude);
      } catch (Exception e) {
        result.setLongitude(-9999999.0d);

        result.hasParseError = true;
      }
    }
    if (!FileUtils.isEmpty(message2.name)) {
      result.buildingId = message2.name;
    }
    if (!FileUtils.isEmpty(message2.sessionId)) {
      try {
        // Only the letter F is stripped: "3F" gives floor 3 and "-1F" gives -1, while a value such
        // as "B1" fails to parse and leaves floor unchanged.
        result.floor =
            Integer.parseInt(message2.sessionId.replace("F", ""));
      } catch (Exception ignored) {
      }
    }
    if (message2.data != null) {
      // A static slot shared by all callers; each response carrying data replaces the previous
      // value.
      ResponseCache.lastData = message2.data;
    }
    if (message2.extra != null) {
      result.putExtra("parkInfo", message2.extra);
    }
    if (message2.entries != null) {
      JSONArray array = new JSONArray();
      for (CandidatePlace area : (ArrayList<CandidatePlace>) message2.entries) {
        if (area != null) {
          JSONObject json = new JSONObject();
          // A JSONException is swallowed, so a partly filled object is still appended to the
          // array; null entries are skipped entirely.
          try {
            json.put("lon", area.longitude);
            json.put("lat", area.latitude);
            json.put("confidence", area.confidence);
            json.put("scenes", area.scenes);
            json.put("poi", com.bumptech.glide.c_2.f(area.poi));
            json.put("building", com.bumptech.glide.c_2.e(area.building));
            json.put("block", com.bumptech.glide.c_2.d(area.block));
            json.put("area", com.bumptech.glide.c_2.c(area.area));
            json.put("scode", area.scode);
          } catch (JSONException ignored) {
          }
          array.put(json);
        }
      }
      // An empty entries list still yields "[]", which is not empty, so nearbyPlacesJson is set to
      // an empty array rather than left unset.
      String json2 = array.toString();
      if (!FileUtils.isEmpty(json2)) {
        result.nearbyPlacesJson = json2;
      }
    }
    // enabled maps to status "0" and disabled to "1"; errorCode is forced to 0 on this successful
    // path.
    result.setStatus(message2.enabled ? "0" : "1");
    result.errorCode = 0;
    result.resultCode = message2.resultCode;
    result.statusFlag = message2.flag + "";
    if (message2.host != null) {
      result.host = message2.host;
    }
    // Throws NullPointerException if c_2.m is null, before the timestamp is set.
    com.bumptech.glide.c_2.m.getClass();
    result.time = System.currentTimeMillis();
    return result;
  }

  public static LocationResult buildResponseFromPacket(
      d7_2 response) {
    // Any value of response.r() other than 1 is logged and mapped to null.
    if (response.r() != 1) {

      ViewFinder.logError(
          "LocationResponseV59", "Failed to code" + response.r());
      return null;
    }
    LocationResult result = new LocationResult();
    c7_2 info = response.q();
    if (info != null) {
      // String.valueOf turns the numeric codes into strings. The status set here is overridden
      // further down when switchInfo is present.
      result.setRetype(String.valueOf(info.w()));
      result.retypeDetail = String.valueOf(info.u());
      result.statusFlag = String.valueOf(info.v());
      result.setStatus(String.valueOf(info.r()));
      result.resultCode = info.q();
      l4_2 fence = info.x();
      // Only a non-empty fence updates ResponseCache.lastData; an empty one leaves the previous
      // value.
      if (fence != null
          && fence.size()
              != 0) {
        ResponseCache.lastData = fence.g();
      }
      if (!FileUtils.isEmpty(info.t())) {
        result.summary = info.t();
      }
    }
    if (response.v() > 0) {
      i7_2 pos = response.b(0);
      try {
        // Coordinates arrive in millionths of a degree.
        result.setLatitude(((double) pos.t()) / 1000000.0d);
        result.setLongitude(((double) pos.s()) / 1000000.0d);
        result.accuracy = pos.u();
        // Speed arrives in hundredths of km/h and is stored in m/s.
        result.setSpeed((((float) pos.v()) / 100.0f) / 3.6f);
        result.setBearing(pos.r());
        result.locationSource = pos.q();
      } catch (Exception e) {
        ViewFinder.logThrowable(
            "LocationResponseV59", "Parse location error", e);
        result.accuracy = 3891.0f;
        result.hasParseError = true;
      }
    }
    k7 addressInfo = response.w();
    if (addressInfo != null) {
      // Unlike the Message2 path, address fields are copied without an emptiness check, so
      // whatever the getters return, empty values included, overwrites the defaults.
      result.country = addressInfo.q();
      result.province = addressInfo.s();
      result.city = addressInfo.u();
      result.district = addressInfo.z();
      result.street = addressInfo.t();
      result.streetNumber = addressInfo.w();
      result.regionName = addressInfo.A();
      result.adCode = addressInfo.B();
      result.cityCode = addressInfo.C();
      result.road = addressInfo.r();
      result.address = addressInfo.x();
      // poiName comes from the first POI, and only when addressInfo.y() is positive.
      if (addressInfo.y() > 0) {
        result.poiName = addressInfo.b(0).q();
      }
    }
    h7_2 floorInfo = response.u();
    if (floorInfo != null) {
      if (!FileUtils.isEmpty(floorInfo.s())) {
        result.buildingId = floorInfo.s();
      }
      if (!FileUtils.isEmpty(floorInfo.r())) {
        try {
          // Same F-stripping rule as the Message2 path; a parse failure is logged at debug level
          // and floor stays unchanged.
          result.floor =
              Integer.parseInt(floorInfo.r().replace("F", ""));
        } catch (NumberFormatException e) {
          ViewFinder.logDebug(
              "LocationResponseV59", "Invalid floor: " + e);
        }
      }
    }
    f7_2 switchInfo = response.s();
    if (switchInfo != null) {
      // Runs after the status taken from info, so a present switchInfo decides the final status.
      result.setStatus(switchInfo.s() ? "0" : "1");
      if (!FileUtils.isEmpty(switchInfo.q())) {
        result.host = switchInfo.q();
      }
    }
    List<l7> pointList =
        response.x();
    if (pointList != null && !pointList.isEmpty()) {
      JSONArray array2 = new JSONArray();
      for (l7 info2 : pointList) {
        if (info2 != null) {
          JSONObject json2 = new JSONObject();
          try {
            // Keys match the Message2 path, so consumers can read nearbyPlacesJson the same way
            // from either source.
            json2.put("lon", info2.v());
            json2.put("lat", info2.u());
            json2.put("confidence", info2.t());
            json2.put("scenes", info2.x());
            json2.put("poi", android.support.v4.media.session.a_2.c(info2.w()));
            json2.put("building", android.support.v4.media.session.a_2.l(info2.s()));
            json2.put("block", android.support.v4.media.session.a_2.b(info2.r()));
            json2.put("area", android.support.v4.media.session.a_2.k(info2.q()));
            json2.put("scode", info2.y());
          } catch (JSONException ignored) {
          }
          array2.put(json2);
        }
      }
      // Because of the non-empty check above, this string is "[]" only when every element was
      // null.
      String json3 = array2.toString();
      if (!FileUtils.isEmpty(json3)) {
        result.nearbyPlacesJson = json3;
      }
    }
    l4_2 fence2 =
        response.t();
    if (fence2 != null && fence2.size()
        != 0) {
      result.putExtra("parkInfo", response.t().g());
    }
    com.bumptech.glide.c_2.m.getClass();
    result.time = System.currentTimeMillis();
    result.errorCode = 0;
    return result;
  }
}
