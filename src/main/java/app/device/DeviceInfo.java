/*
 * Holds a device's identity, hardware, network and location attributes in public fields. The
 * getters for IMEI, IMSI, operator and MAC look up a key in store and return the stored value when
 * it is present and well formed, otherwise the field. The constructor creates an empty store,
 * header and config and sets the rest to defaults: nulls, zeros, NetworkKind.Unknown,
 * SourceKind.Real and an SDK level of 3.
 */
package app.device;

import app.bridge.CallbackAdapter;

import app.dispatch.KeyValueStore;

import app.model.Config;
import app.model.DeviceProfile;
import app.model.ItemInfo;
import app.model.NetworkKind;
import app.model.SourceKind;

import app.net.CellInfo;
import app.net.WifiInfo;

import app.sensor.BatteryInfo;
import app.sensor.MacAddress;
import app.sensor.SensorInfo;

import app.geo.LocationInfo;

import app.header.Header;

import app.text.TextChecker;

public final class DeviceInfo {
    public SourceKind sourceType;
    public CellInfo cellInfo;
    public short cid;
    public KeyValueStore store;
    public ItemInfo cpuInfo;
    public String uuid;
    public SensorInfo sensorInfo;
    public NetworkKind networkType;
    public int sdkLevel;
    public byte[] rawData;
    public String brand;
    public String serial;
    public Config config;
    public short mnc;
    public ItemInfo audioInfo;
    public double latitude;
    public String product;
    public double longitude;
    public short lac;
    public CallbackAdapter callback;
    public LocationInfo location;
    public DeviceProfile profile;
    public String deviceId;
    public String manufacturer;
    public short mcc;
    public String deviceName;
    public String androidId;
    public WifiInfo wifiInfo;
    public BatteryInfo batteryInfo;
    public ItemInfo storageInfo;
    public String ssid;
    public String operator;
    public ItemInfo screenInfo;
    public String bootloader;
    public ItemInfo bluetoothInfo;
    public String hardware;
    public Header header;
    public String imei;

    public final String getImei() {
        String imei = this.imei;
        String kvImei = store.get("imeiId");
        // A stored imeiId that TextChecker counts as not empty wins over the field; otherwise the
        // field is returned, even if null.
        if (TextChecker.isNotEmpty(kvImei)) {
            imei = kvImei;
        }
        return imei;
    }

    public final String getImsi() {
        String imsi = this.imsi;
        String kvImsi = store.get("imsi");
        if (TextChecker.isNotEmpty(kvImsi)) {
            imsi = kvImsi;
        }
        return imsi;
    }

    public final MacAddress getMac() {
        // Key smac: "aa:bb:cc:dd:ee:ff" has 17 characters and 6 parts, so it is used, while
        // "aabbccddeeff" fails the length test and the mac field is returned instead.
        String storedMac = store.get("smac");
        // A stored MAC is only used when it has the form xx:xx:xx:xx:xx:xx
        if (TextChecker.isNotEmpty(storedMac) && storedMac.length() == 17
                && storedMac.split(":").length == 6) {
            // A new MacAddress is built on each call, so callers do not share one instance for the
            // stored value.
            return new MacAddress(storedMac);
        }
        return mac;
    }

    public final String getOperator() {
        String operator = this.operator;
        String kvOperator = store.get("networkOperator");
        // Key networkOperator, with the same override rule as getImei.
        if (TextChecker.isNotEmpty(kvOperator)) {
            operator = kvOperator;
        }
        return operator;
    }

    public String imsi;
    public String model;
    public String board;
    public MacAddress mac;

    public DeviceInfo() {
        // The getters call store.get without a null check, so store must stay set after
        // construction.
        store = new KeyValueStore();
        header = new Header();
        config = new Config();
        deviceId = null;
        androidId = null;
        serial = null;
        brand = null;
        model = null;
        board = null;
        imei = null;
        imsi = null;
        mac = null;
        manufacturer = null;
        deviceName = null;
        product = null;
        hardware = null;
        bootloader = null;
        networkType = NetworkKind.Unknown;
        sdkLevel = 3;
        sourceType = SourceKind.Real;
        latitude = 0.0;
        longitude = 0.0;
        mcc = 0;
        mnc = 0;
        lac = 0;
        cid = 0;
        cellInfo = null;
        wifiInfo = null;
        operator = null;
        bluetoothInfo = null;
        sensorInfo = null;
        batteryInfo = null;
        audioInfo = null;
        location = null;
        screenInfo = null;
        callback = null;
        rawData = null;
        storageInfo = null;
        uuid = null;
        cpuInfo = null;
        ssid = null;
    }
}
