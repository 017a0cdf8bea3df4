/*
 * Exposes one process-wide Bluetooth scanning service whose real work is done by a controller
 * built on first use. Each BluetoothScanApi method gets that controller through
 * LazyProvider.getValue, casts it and passes its arguments on unchanged. The first call from any
 * thread builds the controller, and every later call reuses it. If building throws, no value is
 * stored and the next call tries again.
 */
package app.devicestate;

import app.ai.PushReceiver;

import android.content.IntentFilter;

import bluetooth.BluetoothScanApi;
import bluetooth.BluetoothScanFilter;

import config.ConfigManager;

import device.DeviceConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class BluetoothScanProvider extends LazyProvider implements BluetoothScanApi {
    /**
     * Calls made through this one instance share a single lazily built controller.
     */
    public static final BluetoothScanProvider INSTANCE = new BluetoothScanProvider();

    @Override // bluetooth.BluetoothScanApi
    public final boolean isDeviceAllowed(bledata.BluetoothDeviceInfo bluetoothDeviceInfo, DeviceConfig deviceConfig) {
        // The cast works only because createValue returns a controller that implements
        // BluetoothScanApi; any other return type would make every forwarded call throw
        // ClassCastException.
        return ((BluetoothScanApi) getValue()).isDeviceAllowed(bluetoothDeviceInfo, deviceConfig);
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean isScanning() {
        return ((BluetoothScanApi) getValue()).isScanning();
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean matchesFilter(BluetoothScanFilter bluetoothScanFilter) {
        return ((BluetoothScanApi) getValue()).matchesFilter(bluetoothScanFilter);
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean handleScanResult(bledata.BluetoothScanResult bluetoothScanResult, DeviceConfig deviceConfig) {
        return ((BluetoothScanApi) getValue()).handleScanResult(bluetoothScanResult, deviceConfig);
    }

    @Override // app.devicestate.LazyProvider
    public final Object createValue() {
        system.location.BleScanController bleScanController = new system.location.BleScanController();
        bleScanController.scanMode = "mix";
        bleScanController.devices = new ConcurrentHashMap();
        bleScanController.listeners = new CopyOnWriteArrayList();
        IntentFilter intentFilter = new IntentFilter();
        bleScanController.scanner = new system.location.BleScanner(bleScanController);
        bleScanController.receiver = new PushReceiver(bleScanController, 6);
        // The scan mode comes from the "ble_str" key of the "indoorconfig" JSON setting and
        // replaces the value set above. When that setting is absent, an empty JSONObject is used
        // and optString yields "mix", as it also does when only the key is missing.
        bleScanController.scanMode = ConfigManager.config.getJsonValue("indoorconfig", new JSONObject()).optString("ble_str", "mix");
        intentFilter.addAction("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        bleScanController.host = com.bumptech.glide.c_2.h.create(com.bumptech.glide.c_2.q, null);
        return bleScanController;
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean onScanResult(bledata.BluetoothScanResult bluetoothScanResult) {
        return ((BluetoothScanApi) getValue()).onScanResult(bluetoothScanResult);
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean isEnabled() {
        return ((BluetoothScanApi) getValue()).isEnabled();
    }

    @Override // bluetooth.BluetoothScanApi
    public final boolean isSupported() {
        return ((BluetoothScanApi) getValue()).isSupported();
    }
}
