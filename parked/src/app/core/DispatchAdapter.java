// Moved out of src/main/java/app/core/DispatchAdapter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 24-39

import app.ai.AppHost;
import app.background.BackgroundTask;
import app.cache.ScanResultCache;
import app.callback.ItemEventListener;
import app.callback.MessageListener;
import app.citygrid.CityGridCache;
import app.collect.StatsCollector;
import app.config.ConfigDefaults;
import app.config.ConfigTask;
import app.config.StorageConfig;
import app.cursor.ResultCursor;
import app.database.DatabaseException;
import app.db.DbProvider;
import app.device.DeviceConfig;
import app.devicestate.SensorListProvider;
// --- first-commit lines 41-46
import app.download.Request;
import app.download.Response;
import app.download.ResponseListener;
import app.environment.Environment2;
import app.gateway.ApiCallback;
import app.gnss.report.TimeoutTask;
// --- first-commit lines 48-63
import app.io.FileUtils;
import app.log.SdkLogger;
import app.logging.ViewFinder;
import app.scan.Header;
import app.sensor.SensorCollector;
import app.sensor.SensorDataListener;
import app.settings.AppConfig2;
import app.store.Recorder;
import app.upload.StoragePolicy;
import app.wifi.WifiScanner;
import app.wifiscan.WifiScanProxy;
import app.widget.DelegateHolder;
import collection.CollectionManager;
import collection.HotAreaSettings;
import system.location.SystemStateMonitor;

// --- first-commit lines 65-80
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// --- first-commit lines 105-107
    /**
     * Defaults to 120000 ms when the setting is absent.
     */
// --- first-commit lines 109-126
    public long getStorePeriod() {
        return ((StorageConfig) ((StorageStrategy) this.target).config).settings.optLong("storePeriod", 120000L);
    }

    /**
     * Skips at most the remaining bytes and returns how many were skipped, which is 0 at the end.
     * The int cast cannot overflow because the result is never above remaining().
     */
    @Override
    public long m(long j) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        int min = (int) Math.min(byteBuffer.remaining(), j);
        byteBuffer.position(byteBuffer.position() + min);
        return min;
    }

    @Override
    public void onPageChanged(DallaRa dallaRa, int index, int count, Uri uri, int state) {
// --- first-commit lines 147-189
    /**
     * The first call constructs with kind 0 and therefore parses every provider file. Later calls
     * return the same instance.
     */
    public static synchronized DispatchAdapter getInstance() {
        if (instance == null) {
            instance = new DispatchAdapter(0);
        }
        return instance;
    }

    /**
     * A null or empty array yields "code@null". Bytes are decoded with the platform default
     * charset.
     */
    public static String describe(int code, byte[] bArr) {
        String str = "null";
        if (bArr != null && bArr.length > 0) {
            try {
                str = new String(bArr);
            } catch (Exception unused) {
            }
        }
        return code + "@" + str;
    }

    // Builds the lookup key of a provider from its element name and namespace.
    public static String wrapTag(String element, String namespace) {
        StringBuilder builder = com.xiaomi.push.service.I0_2.w("<", element, "/>");
        if (element != null) {
            com.xiaomi.push.service.I0_2.G(builder, "<", namespace, "/>");
        }
        return builder.toString();
    }

    public int queueSize() {
        return ((PriorityQueue) this.target).size();
    }

    /**
     * collectState is set before the uploader and session are built, because both read it. The
     * uploader is created once and reused on later messages.
     */
// --- first-commit lines 191-372
    public void onMessage(DeviceConfig deviceConfig) {
        try {
            CollectionManager collectionManager = (CollectionManager) this.target;
            collectionManager.collectState = deviceConfig;
            if (collectionManager.uploader == null) {
                collectionManager.uploader = new StatsCollector(deviceConfig, collectionManager.config);
            }
            ((CollectionManager) this.target).uploader.initCollectors();
            // The session is replaced under the lock. If tracking was running, the flag is cleared
            // and command 1 is sent to the new session.
            synchronized (((CollectionManager) this.target).lock) {
                CollectionManager collectionManager2 = (CollectionManager) this.target;
                collectionManager2.session = com.bumptech.glide.c_2.h.create(collectionManager2.collectState, new DelegateHolder(collectionManager2, 4));
                CollectionManager collectionManager3 = (CollectionManager) this.target;
                if (collectionManager3.running) {
                    collectionManager3.running = false;
                    collectionManager3.session.sendCommand(1);
                }
            }
            CollectionManager.loadHotAreaConfig((CollectionManager) this.target);
            if (HotAreaSettings.enabled) {
                CollectionManager collectionManager4 = (CollectionManager) this.target;
                DeviceConfig deviceConfig2 = collectionManager4.collectState;
                DelegateHolder holder = new DelegateHolder(7, false);
                try {
                    holder.target = new CityGridCache(FileUtils.dataDir + "/hot_area", HotAreaSettings.gridSize, deviceConfig2);
                } catch (Throwable th) {
                    ViewFinder.error("HotAreaManager", th);
                }
                // The holder is assigned even when building the grid cache failed, leaving its
                // target null.
                collectionManager4.hotAreaHolder = holder;
            }
            // If reading the switch fails, it counts as not silent, so the tracker still starts.
            boolean silent = false;
            try {
                silent = AppConfig2.getInstance().getBoolean("sp_silent_switch", false);
            } catch (Exception ignored) {
            }
            if (silent) {
                return;
            }
            ((CollectionManager) this.target).startTracker();
        } catch (Throwable th) {
            ViewFinder.error("CollectionManager", th);
        }
    }

    /**
     * The array is a copy taken now, so later list changes do not show in the result.
     */
    public B8.q snapshotNames() {
        ArrayList arrayList = (ArrayList) this.target;
        String[] strArr = new String[arrayList.size()];
        arrayList.toArray(strArr);
        return new B8.q(strArr);
    }

    /**
     * Clearing b and c before pooling stops a pooled key from keeping its old references. The
     * method is synchronized because ArrayDeque is not thread-safe.
     */
    public synchronized void recycle(W3.c_2 key) {
        key.b = null;
        key.c = null;
        ((ArrayDeque) this.target).offer(key);
    }

    /**
     * The list holds flat name/value pairs in the order addHeader writes them, so only even
     * indices are names. The match ignores case. A matching name and its value are both removed at
     * the same index. Stepping back 2 and then forward 2 re-checks that index, so adjacent
     * duplicates are all removed. A null argument throws.
     */
    public void removeEntry(String str) {
        int index = 0;
        while (true) {
            ArrayList arrayList = (ArrayList) this.target;
            if (index >= arrayList.size()) {
                return;
            }
            if (str.equalsIgnoreCase((String) arrayList.get(index))) {
                arrayList.remove(index);
                arrayList.remove(index);
                index -= 2;
            }
            index += 2;
        }
    }

    @Override
    public boolean prepareStorage(long j) {
        StorageStrategy strategy = (StorageStrategy) this.target;
        ResultCursor cursor = null;
        try {
            cursor = ((DbProvider) strategy.provider).query((String) strategy.tableName, new String[]{"sum(size)"}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long currentSize = cursor.getLong(0);
                // With the default limit of 1,000,000, a current size of 950,000 plus 80,000 new
                // bytes gives 1,030,000. Eviction is then asked to free 30,000.
                long total = j + currentSize;
                if (total > ((StorageConfig) strategy.config).settings.optLong("maxSizeInDB", 1000000L)) {
                    return evictOldest(currentSize, total - ((StorageConfig) strategy.config).settings.optLong("maxSizeInDB", 1000000L));
                }
                return true;
            }
            // Reaching here means the sum query gave no row. The caller is then told no room could
            // be made.
            ViewFinder.warn((String) strategy.tag, "prepareStorageForDataSize- DB - ERROR");
        } catch (Exception e) {
            ViewFinder.error((String) strategy.tag, e);
            return false;
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            FileUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Only six-value arrays are forwarded. The timestamp is divided by 1,000,000, so 5,000,000,000
     * becomes 5,000.
     */
    @Override
    public void onAccelerometer(long j, float[] fArr) {
        if (fArr != null && fArr.length == 6) {
            com.loc.r_2 sink = ((SensorCollector) this.target).sink;
            if (sink != null) {
                sink.onSetAccelerometer(j / 1000000L, 40, fArr[0], fArr[1], fArr[2], fArr[3], fArr[4], fArr[5]);
            }
        }
    }

    @Override
    public long getBufferSize() {
        return ((StorageConfig) ((StorageStrategy) this.target).config).settings.optLong("bufferSize", 30000L);
    }

    /**
     * Kind 18 builds on the Uri to InputStream loader and kind 19 wraps this adapter. Every other
     * kind needs a WidgetCallbackHolder target.
     */
    @Override
    public d4.r_2 e(d4.x_2 multiFactory) {
        switch (this.kind) {
            case 18:
                d4.r_2 uriLoader = multiFactory.a(Uri.class, InputStream.class);
                Resources resources = (Resources) this.target;
                return new d4.b_2(resources, uriLoader);
            case 19:
                return new d4.D_2(this);
            default:
                return new e4.a_2((WidgetCallbackHolder) this.target);
        }
    }

    /**
     * Reads two bytes as a big-endian unsigned value. Java evaluates the left q() first and <<
     * binds tighter than |. For example, bytes 0x12, 0x34 give 0x1234 = 4660.
     */
    @Override
    public int f() throws g4.l_2 {
        return q() << 8 | q();
    }

    @Override
    public boolean g(m.k_2 menu) {
        n.k_2 presenter = (n.k_2) this.target;
        // The presenter's own root menu is not handled. Any other menu is assumed to be an m.C_2.
        if (menu == presenter.c) {
            return false;
        }
        presenter.y = ((m.C_2) menu).A.a;
        m.v_2 callback = presenter.e;
        if (callback != null) {
            return callback.g(menu);
        }
        return false;
    }

    @Override
    public void onStateChanged(int index, Uri uri, float progress, int state) {
// --- first-commit lines 377-745
        }
    }

    @Override
    public void flush() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * On a database error the provider is reset and the records are not retried.
     */
    @Override
    public void saveRecords(ArrayList arrayList) {
        StorageStrategy strategy = (StorageStrategy) this.target;
        try {
            DbProvider provider = (DbProvider) strategy.provider;
            String tableName = (String) strategy.tableName;
            try {
                provider.helper.insertAll(tableName, arrayList);
            } catch (DatabaseException e) {
                ViewFinder.error("DBProvider", e.getMessage(), e);
                provider.reset();
            }
        } catch (Exception e) {
            ViewFinder.error((String) strategy.tag, e);
        }
    }

    @Override
    public com.bumptech.glide.load.data.e_2 n(Uri uri) {
        return new com.bumptech.glide.load.data.a_2((ContentResolver) this.target, uri, 1);
    }

    /**
     * Copies into bArr starting at offset 0. It returns -1 when nothing can be copied, which also
     * happens when length is 0.
     */
    @Override
    public int t(int length, byte[] bArr) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        int min = Math.min(length, byteBuffer.remaining());
        if (min == 0) {
            return -1;
        }
        byteBuffer.get(bArr, 0, min);
        return min;
    }

    // Deletes expired rows first, then removes the oldest blocks until the excess size is freed.
    public boolean evictOldest(long currentSize, long excess) {
        int deleted;
        try {
            StorageStrategy strategy = (StorageStrategy) this.target;
            DbProvider provider = (DbProvider) strategy.provider;
            String tableName = (String) strategy.tableName;
            deleted = provider.delete(tableName, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - ((StorageConfig) ((StorageStrategy) this.target).config).settings.optLong("validityTimeInDB", 864000000L))});
        } catch (Exception e) {
            ViewFinder.error((String) ((StorageStrategy) this.target).tag, e);
            deleted = 0;
        }
        // The amount freed is the old sum minus the new sum. For example, with currentSize
        // 1,200,000, excess 200,000 and a new sum of 1,050,000, 150,000 was freed and the excess
        // becomes 50,000.
        if (deleted > 0) {
            ResultCursor cursor = null;
            try {
                StorageStrategy strategy = (StorageStrategy) this.target;
                cursor = ((DbProvider) strategy.provider).query((String) strategy.tableName, new String[]{"sum(size)"}, null, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return false;
                }
                excess -= currentSize - cursor.getLong(0);
            } catch (Exception e) {
                ViewFinder.error((String) ((StorageStrategy) this.target).tag, e);
                return false;
            } finally {
                FileUtils.closeQuietly(cursor);
            }
        }
        // Each pass sums the first blockCount rows (default 50) and deletes those same rows. The
        // summed size is then taken off the excess.
        while (excess > 0L) {
            ResultCursor cursor = null;
            try {
                StorageStrategy strategy = (StorageStrategy) this.target;
                DbProvider provider = (DbProvider) strategy.provider;
                String rawTableName = (String) strategy.rawTableName;
                String sumSql = "select sum(size) from (select * from " + (String) ((StorageStrategy) this.target).rawTableName + " limit 0, " + ((StorageConfig) ((StorageStrategy) this.target).config).settings.optInt("blockCount", 50) + ")";
                try {
                    cursor = provider.helper.rawQuery(rawTableName, sumSql);
                } catch (DatabaseException e) {
                    ViewFinder.error("DBProvider", e.getMessage(), e);
                    provider.reset();
                    cursor = null;
                }
                if (cursor == null || !cursor.moveToFirst()) {
                    return false;
                }
                long blockSize = cursor.getLong(0);
                // An empty or zero-size block means nothing more can be freed, so the loop stops
                // here instead of spinning.
                if (blockSize <= 0L) {
                    return false;
                }
                DbProvider provider2 = (DbProvider) ((StorageStrategy) this.target).provider;
                String deleteSql = "delete from " + (String) ((StorageStrategy) this.target).rawTableName + " where ID in ( select ID from " + (String) ((StorageStrategy) this.target).rawTableName + " limit 0, " + ((StorageConfig) ((StorageStrategy) this.target).config).settings.optInt("blockCount", 50) + ")";
                provider2.helper.execSql(deleteSql);
                excess -= blockSize;
            } catch (Exception e) {
                ViewFinder.error((String) ((StorageStrategy) this.target).tag, e);
                return false;
            } finally {
                FileUtils.closeQuietly(cursor);
            }
        }
        return true;
    }

    /**
     * For kind 10, event 0 registers the listeners and starts scanning, event 1 stops scanning and
     * clears state under the write lock, and event 2 restarts scanning. Other events are ignored.
     */
    @Override
    public void onItemEvent(int event, int arg1, int arg2, Object obj) {
        switch (this.kind) {
            case 10:
                if (event != 0) {
                    if (event == 1) {
                        try {
                            WifiScanner.stopScan((WifiScanner) this.target);
                            ((WifiScanner) this.target).lock.writeLock().lock();
                            try {
                                ((WifiScanner) this.target).state.clear();
                            } finally {
                                ((WifiScanner) this.target).lock.writeLock().unlock();
                            }
                            return;
                        } catch (Throwable th) {
                            ViewFinder.error("WifiScanner", th);
                            return;
                        }
                    } else if (event != 2) {
                        return;
                    } else {
                        try {
                            WifiScanner.startScan((WifiScanner) this.target);
                            return;
                        } catch (Throwable th) {
                            ViewFinder.error("WifiScanner", th);
                            return;
                        }
                    }
                } else {
                    try {
                        WifiScanner scanner = (WifiScanner) this.target;
                        ((WifiScanProxy) com.bumptech.glide.c_2.i.getWifiProxy()).register(scanner.wifiListener, (DeviceConfig) scanner.state.deviceConfig);
                        ((Environment2) com.bumptech.glide.c_2.i.getEnvironment()).register(scanner.cellListener, (DeviceConfig) scanner.state.deviceConfig);
                        WifiScanner.startScan((WifiScanner) this.target);
                        WifiScanner scanner2 = (WifiScanner) this.target;
                        com.bumptech.glide.c_2.i.getWifiProxy();
                        Header header = SensorListProvider.INSTANCE.getLatest();
                        if (header != null) {
                            // Without a header, -1 marks that no scan time is known.
                            scanner2.lastScanTime = header.timestamp;
                        } else {
                            scanner2.lastScanTime = -1L;
                        }
                        ApiCallback.getInstance().storeItem(header);
                        return;
                    } catch (Throwable th) {
                        ViewFinder.error("WifiScanner", th);
                        return;
                    }
                }
            default:
                ViewFinder.info("systemphnprd", "phone state changed:" + event);
                SystemStateMonitor systemStateMonitor = (SystemStateMonitor) this.target;
                long stateFlag;
                // Each phone state is reported as its own bit flag.
                switch (event) {
                    case 1:
                        stateFlag = 1L;
                        break;
                    case 2:
                        stateFlag = 2L;
                        break;
                    case 3:
                        stateFlag = 4L;
                        break;
                    case 4:
                        stateFlag = 8L;
                        break;
                    case 5:
                        stateFlag = 16L;
                        break;
                    case 6:
                        stateFlag = 32L;
                        break;
                    // Event 7 maps to 128, so the 64 bit is never produced here. Events outside 1
                    // to 8 return without reporting.
                    case 7:
                        stateFlag = 128L;
                        break;
                    case 8:
                        stateFlag = 256L;
                        break;
                    default:
                        return;
                }
                // A payload that is not a JSONObject is reported as null.
                systemStateMonitor.reporter.report(obj instanceof JSONObject ? (JSONObject) obj : null, stateFlag);
        }
    }

    /**
     * The & 255 keeps the byte unsigned, so 0xFF reads as 255 and not -1. An exhausted buffer
     * throws g4.l_2 instead of returning a value.
     */
    @Override
    public short q() throws g4.l_2 {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        if (byteBuffer.remaining() >= 1) {
            return (short) (byteBuffer.get() & 255);
        }
        throw new g4.l_2();
    }

    public void addHeader(String str, String str2) {
        q8.d_2.f(str, "name");
        q8.d_2.f(str2, "value");
        ArrayList arrayList = (ArrayList) this.target;
        arrayList.add(str);
        arrayList.add(x8.d_2.c0(str2).toString());
    }

    public DispatchAdapter(DeviceConfig deviceConfig, Runnable runnable) {
        this.kind = 6;
        SdkLogger sdkLogger = new SdkLogger(2);
        sdkLogger.target = runnable;
        sdkLogger.delegate = com.bumptech.glide.c_2.h.create(deviceConfig, null);
        this.target = sdkLogger;
    }

    /**
     * Kinds other than 1, 11, 20 and 24 fall into the provider-loading branch, including kind 0
     * used by getInstance.
     */
    public DispatchAdapter(int kind) {
        int loaderIndex = 0;
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new ArrayList(20);
                return;
            case 11:
                this.target = ConfigDefaults.DEFAULT;
                return;
            case 20:
                this.target = new WidgetCallbackHolder(20);
                return;
            case 24:
                this.target = new ArrayDeque(0);
                return;
            default:
                // Loads the IQ and extension providers declared in META-INF/smack.providers.
                ConcurrentHashMap<String, Object> extensionProviders = new ConcurrentHashMap<>();
                this.target = extensionProviders;
                ConcurrentHashMap<String, Object> iqProviders = new ConcurrentHashMap<>();
                try {
                    // Both this class's loader and the thread context loader are searched, with
                    // nulls dropped. When both are the same loader, each file is read twice. The
                    // containsKey checks keep the first entry for a key.
                    ClassLoader[] classLoaderArr = {DispatchAdapter.class.getClassLoader(), Thread.currentThread().getContextClassLoader()};
                    ArrayList<ClassLoader> arrayList = new ArrayList<>();
                    for (int i = 0; i < 2; i++) {
                        ClassLoader classLoader = classLoaderArr[i];
                        if (classLoader != null) {
                            arrayList.add(classLoader);
                        }
                    }
                    ClassLoader[] classLoaderArr2 = arrayList.toArray(new ClassLoader[arrayList.size()]);
                    int length = classLoaderArr2.length;
                    for (; loaderIndex < length; loaderIndex++) {
                        Enumeration<URL> resources = classLoaderArr2[loaderIndex].getResources("META-INF/smack.providers");
                        while (resources.hasMoreElements()) {
                            URL nextElement = resources.nextElement();
                            InputStream inputStream = null;
                            try {
                                inputStream = nextElement.openStream();
                                XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
                                newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
                                newPullParser.setInput(inputStream, "UTF-8");
                                int eventType = newPullParser.getEventType();
                                do {
                                    // Event 2 is START_TAG and 1 is END_DOCUMENT. The parser
                                    // assumes each provider element holds its element name,
                                    // namespace and class name children in that fixed order. Each
                                    // pair of next() calls steps over the end tag and the
                                    // whitespace before the next child.
                                    if (eventType == 2) {
                                        if (newPullParser.getName().equals("iqProvider")) {
                                            newPullParser.next();
                                            newPullParser.next();
                                            String elementName = newPullParser.nextText();
                                            newPullParser.next();
                                            newPullParser.next();
                                            String namespace = newPullParser.nextText();
                                            newPullParser.next();
                                            newPullParser.next();
                                            String className = newPullParser.nextText();
                                            String key = wrapTag(elementName, namespace);
                                            if (!iqProviders.containsKey(key)) {
                                                try {
                                                    Class<IqHandler> handlerClass = IqHandler.class;
                                                    Class<?> providerClass = Class.forName(className);
                                                    // Handler classes are registered as ready instances,
                                                    // while packet classes are registered as the Class
                                                    // itself. Any other type is ignored.
                                                    if (handlerClass.isAssignableFrom(providerClass)) {
                                                        iqProviders.put(key, providerClass.newInstance());
                                                    } else if (NullableBaseStats.class.isAssignableFrom(providerClass)) {
                                                        iqProviders.put(key, providerClass);
                                                    }
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (newPullParser.getName().equals("extensionProvider")) {
                                            newPullParser.next();
                                            newPullParser.next();
                                            String elementName = newPullParser.nextText();
                                            newPullParser.next();
                                            newPullParser.next();
                                            String namespace = newPullParser.nextText();
                                            newPullParser.next();
                                            newPullParser.next();
                                            String className = newPullParser.nextText();
                                            String key = wrapTag(elementName, namespace);
                                            if (!extensionProviders.containsKey(key)) {
                                                try {
                                                    Class<com.xiaomi.push.service.F0> providerBase = com.xiaomi.push.service.F0.class;
                                                    Class<?> providerClass = Class.forName(className);
                                                    if (providerBase.isAssignableFrom(providerClass)) {
                                                        extensionProviders.put(key, providerClass.newInstance());
                                                    } else if (ExtensionPacket.class.isAssignableFrom(providerClass)) {
                                                        extensionProviders.put(key, providerClass);
                                                    }
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    eventType = newPullParser.next();
                                } while (eventType != 1);
                            } finally {
                                // Close failures are ignored so one bad stream does not stop the
                                // remaining resources from loading.
                                try {
                                    inputStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
// --- first-commit lines 754-767
    /**
     * The byte order is set on the caller's buffer itself, so it stays in effect for any other
     * code sharing that buffer.
     */
    public DispatchAdapter(ByteBuffer byteBuffer) {
        this.kind = 21;
        this.target = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Codes 6, 7 and 8 are logged as errors and assume the payload is a Throwable. Code 9 and
     * unknown codes log an empty message. The result code is forwarded in every case.
     */
// --- first-commit lines 769-815
    public void onInstallResult(int code, Serializable serializable) {
        String assetsPath;
        switch (code) {
            case 1:
                assetsPath = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                assetsPath = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                assetsPath = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                assetsPath = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                assetsPath = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                assetsPath = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                assetsPath = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                assetsPath = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                assetsPath = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                assetsPath = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                assetsPath = "";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", assetsPath, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", assetsPath);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void setCurrentPage(int index) {
// --- first-commit lines 857-945
    /**
     * Only a message with code 0 and command "PING" schedules the first task. Everything else,
     * including null, schedules the second. Both are skipped when the service is not sampled.
     */
    @Override
    public void handlePing(PushMessage message) {
        XMPushService xMPushService = (XMPushService) this.target;
        if (message != null) {
            MessageHeader header = message.header;
            if (header.code == 0 && "PING".equals(header.command)) {
                if (!SamplingHelper.isSampled(xMPushService)) {
                    // Returning here stops a sampled-out ping from falling through to the other
                    // task.
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                boolean connected = NetworkHelper.isConnected(xMPushService);
                int pushState = com.xiaomi.push.service.M0_2.b(xMPushService).a();
                ConfigFetchListener.getInstance(xMPushService).schedule(new ImageUrlUtils(xMPushService, currentTimeMillis, connected, pushState), 0);
                return;
            }
        }
        if (SamplingHelper.isSampled(xMPushService)) {
            long currentTimeMillis = System.currentTimeMillis();
            boolean connected = NetworkHelper.isConnected(xMPushService);
            ConfigFetchListener.getInstance(xMPushService).schedule(new PowerStatsTask(xMPushService, currentTimeMillis, connected, 0), 0);
        }
    }

    @Override
    public void onModelResponse(Response response, Request request) {
        ViewFinder.info("ModelLoader", "model download response:" + (response == null ? "no res" : Integer.valueOf(response.statusCode)));
        if (response != null && response.body != null && response.statusCode == 200) {
            try {
                q7_2 modelInfo = q7_2.a(response.body);
                if (modelInfo.r() == 200) {
                    if (modelInfo.q() > 0) {
                        if (modelInfo.b(0).q() > 0) {
                            long version = modelInfo.b(0).b(0).u();
                            // The version and settings are stored only when s() is false.
                            boolean modified = true ^ modelInfo.b(0).b(0).s();
                            String setting = modelInfo.b(0).b(0).t();
                            ViewFinder.info("ModelLoader", "model ready to load. isModified:" + modified + ", setting:" + setting + ", version:" + version);
                            if (modified) {
                                AppConfig2.putString("model_eTag_gnss_cn0_model", "" + version);
                            }
                            switch (((TimeoutTask) ((BackgroundTask) this.target).target).timeoutMillis) {
                                case 0:
                                    if (modified) {
                                        AppConfig2.putString("iod_model_settings", setting);
                                    }
                                    break;
                                default:
                                    if (modified) {
                                        AppConfig2.putString("iod_model_settings", setting);
                                    }
                                    break;
                            }
                        } else {
                            ViewFinder.error("ModelLoader", "model data is 0");
                        }
                    } else {
                        ViewFinder.error("ModelLoader", "model algorithm is 0");
                    }
                } else {
                    ViewFinder.error("ModelLoader", "model info error：" + modelInfo.r() + "," + modelInfo.s());
                }
            } catch (Throwable th) {
                ViewFinder.error("ModelLoader", th);
            }
        }
        ((TimeoutTask) ((BackgroundTask) this.target).target).running = false;
    }

    /**
     * With no core threads, an unbounded maximum and a SynchronousQueue, each task goes straight
     * to an idle thread or a new one. Idle threads exit after 60 seconds.
     */
    public DispatchAdapter(C8.b_2 threadFactory) {
        this.kind = 3;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public DispatchAdapter(PushClient pushClient) {
        this.kind = 14;
        this.target = pushClient;
        new ConfigTask(this, 1);
    }

// --- first-commit lines 950-954

    public DispatchAdapter(Z3.w_2 headersBuilder) {
        this.kind = 16;
        // The headers are copied, so later changes to the builder do not reach this map.
        this.target = Collections.unmodifiableMap(new HashMap(headersBuilder.a));
// --- first-commit lines 956-991

    public DispatchAdapter(EditText editText) {
        this.kind = 15;
        AppHost host = new AppHost();
        host.owner = editText;
        a0.i watcher = new a0.i(editText);
        host.state = watcher;
        editText.addTextChangedListener(watcher);
        // Creates the shared editable factory once.
        if (a0.a_2.b == null) {
            synchronized (a0.a_2.a) {
                if (a0.a_2.b == null) {
                    a0.a_2 factory = new a0.a_2();
                    try {
                        a0.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, a0.a_2.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    a0.a_2.b = factory;
                }
            }
        }
        editText.setEditableFactory(a0.a_2.b);
        this.target = host;
    }

    @Override
    public void a(m.k_2 menu, boolean z) {
        if (menu instanceof m.C_2) {
            ((m.C_2) menu).z.k().c(false);
        }
        m.v_2 callback = ((n.k_2) this.target).e;
        if (callback != null) {
            callback.a(menu, z);
        }
    }
}
