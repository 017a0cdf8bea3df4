// Moved out of src/main/java/app/util/AppHelper.kt (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 8-11
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
// --- first-commit lines 18-29
import app.ai.JsonParser
import app.assets.AssetFileFactory
import app.bitmap.BitmapEncoder
import app.bitmap.BitmapSampler
import app.bitmap.DefaultHeaderParser
import app.bitmap.FrameBitmapDecoder
import app.bitmap.ImageDecoderAdapter
import app.bitmap.PassThroughDecoder
import app.bitmap.SamplerDecoder
import app.bitmap.SecondaryHeaderParser
import app.bitmap.VideoFrameDecoder
import app.bitmap.WrappingDecoder
// --- first-commit lines 33-95
import app.compat.WindowFitCompat
import app.config.Logger
import app.context.AppContextHolder
import app.core.AssetLoaderFactory
import app.core.CommonUtils
import app.core.ComposedTranscoder
import app.core.ContextLoaderFactory
import app.core.SourceLoaderFactory
import app.core.StreamFactory
import app.core.TaggedFactory
import app.core.TaggedInitializer
import app.core.UriLoaderFactory
import app.decode.ImageDecoder
import app.device.BuildInfo
import app.drawable.AnimatedImageDecoder
import app.drawable.UriDrawableDecoder
import app.encode.DrawableEncoder
import app.epoch.EpochConfig
import app.epoch.GnssEpoch
import app.epoch.SolveResult
import app.errors.Failures
import app.frames.FrameSource
import app.gif.AnimatedDrawable
import app.gif.BufferAnimationDecoder
import app.gif.StreamAnimationDecoder
import app.gnss.AlgoConfig
import app.gnss.AlgoTask
import app.host.HostActivity
import app.http.HttpRequest
import app.io.FileUtils
import app.location.Ag3dLocation
import app.log.ViewFinder
import app.media.QueryLoaderFactory
import app.metadata.BoxInfo
import app.misc.TaggedCallback
import app.model.BasicFactory
import app.model.FileLoaderFactory
import app.model.ResourcesAdapter
import app.model.UrlModel
import app.net.UploadResult
import app.protocol.DescriptorFactory
import app.protocol.Protocol
import app.ranges.IntInterval
import app.ranges.IntSteps
import app.registry.TaggedTranscoder
import app.report.AppConfig2
import app.resource.DrawableLoaderFactory
import app.satellite.GnssSatelliteInfo
import app.satellite.SatelliteObs
import app.schema.SchemaConstants
import app.status.StatusLine
import app.stream.ResolverStreamFactory
import app.transcode.ByteTranscoder
import app.transport.DelayedResponse
import app.url.UrlStreamFactory
import com.amap.location.support.bean.gnss.AmapGnssClock
import com.amap.location.support.bean.location.AmapLocation
import com.bumptech.glide.h_2
import com.bumptech.glide.load.data.m_2
import com.loc.f4_2
import com.xiaomi.push.service.F0
import com.xiaomi.push.service.g0_2
import java.io.File
// --- first-commit lines 97-103
import java.io.InputStream
import java.net.ProtocolException
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.ArrayList
// --- first-commit lines 107-815

    /**
     * 更新单个布尔值
     */
    @JvmStatic
    fun setPrefsBoolean(editor: SharedPreferences.Editor, key: String, value: Boolean) {
        // The setters only stage the value on the editor. Nothing is stored until applyPrefs is
        // called.
        try {
            editor.putBoolean(key, value)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "updatePrefsBoolean", t)
        }
    }

    /**
     * 获取单个布尔值
     */
    @JvmStatic
    fun getPrefsBoolean(context: Context, key: String, def: Boolean): Boolean {
        var result = def
        try {
            // Boolean and int reads always use the "pref" file.
            val sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
            result = sharedPreferences.getBoolean(key, def)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "getPrefsBoolean", t)
        }
        return result
    }

    /**
     * 更新整型数值
     */
    @JvmStatic
    fun setPrefsInt(editor: SharedPreferences.Editor, key: String, value: Int) {
        try {
            editor.putInt(key, value)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "setPrefsInt", t)
        }
    }


    /**
     * 获取单个int值
     */
    @JvmStatic
    fun getPrefsInt(context: Context, def: Int, key: String): Int {
        var result = def
        try {
            val sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
            result = sharedPreferences.getInt(key, def)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "getPrefsInt", t)
        }
        return result
    }


    /**
     * 更新长整型数值
     */
    @JvmStatic
    fun setPrefsLong(editor: SharedPreferences.Editor, key: String, value: Long) {
        try {
            editor.putLong(key, value)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "setPrefsLong", t)
        }
    }


    /**
     * 获取单个长整型数值
     */
    @JvmStatic
    fun getPrefsLong(context: Context, key: String, defValue: String, defLong: Long): Long {
        var result = defLong
        try {
            // Here key names the preferences file and defValue is the entry read from it.
            // getPrefsString uses defLong as the entry in the same way.
            val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            result = sharedPreferences.getLong(defValue, defLong)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "getPrefsLong", t)
        }
        return result
    }

    /**
     * 更新单个字符串
     */
    @JvmStatic
    fun setPrefsString(editor: SharedPreferences.Editor, key: String, value: String?) {
        try {
            editor.putString(key, value)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "setPrefsStr", t)
        }
    }


    /**
     * 获取单个字符串
     */
    @JvmStatic
    fun getPrefsString(context: Context, key: String, defLong: String, defValue: String?): String? {
        var result: String? = defValue
        try {
            val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
            result = sharedPreferences.getString(defLong, defValue)
        } catch (t: Throwable) {
            Logger.error("SpUtil", "getPrefsInt", t)
        }
        return result
    }

    /**
     * 提交修改
     */
    @JvmStatic
    fun applyPrefs(editor: SharedPreferences.Editor?) {
        // A null editor is ignored. apply() writes asynchronously.
        if (editor == null) return
        editor.apply()
    }

    /**
     * 获取编辑器
     */
    @JvmStatic
    fun editPrefs(context: Context, key: String): SharedPreferences.Editor {
        val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)
        return sharedPreferences.edit()
    }

    /**
     * 以给定步长遍历区间，方向沿用区间原有的步长方向
     */
    @JvmStatic
    fun withStep(range: IntInterval, step: Int): IntSteps {
        // A step of zero or less is rejected. The direction comes only from range.step.
        if (step <= 0) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
        // For example, a range 10 down to 1 with step -1, given step 3, becomes IntSteps(10, 1,
        // -3).
        val actualStep = if (range.step <= 0) -step else step
        return IntSteps(range.first, range.last, actualStep)
    }

    /**
     * 生成 [start, end) 的区间
     */
    @JvmStatic
    fun untilExclusive(start: Int, end: Int): IntInterval {
        // end - 1 would overflow to Int.MAX_VALUE when end is Int.MIN_VALUE, so that case returns
        // EMPTY. For example, (0, 5) gives 0..4.
        if (end <= Int.MIN_VALUE) {
            return IntInterval.EMPTY
        }
        return IntInterval(start, end - 1, 1)
    }

    @JvmStatic
    fun encodeClock(builder: f4_2, clock: AmapGnssClock?): Int {
        // Clocks are encoded only on API 26 and above.
        if (BuildInfo.sdkInt() >= Build.VERSION_CODES.O && clock != null) {
            // Unset clock values arrive as Double.MAX_VALUE, Long.MAX_VALUE or -1, depending on
            // the field, and all are sent as -9999. For example, clock.d == -1.0 is sent as
            // -9999.0. fullBiasNanos and referenceNanos are passed through unchanged.
            val timeNanos = if (clock.c != Double.MAX_VALUE) clock.c else -9999.0
            val biasNanos = if (clock.d == -1.0) -9999.0 else clock.d
            val biasUncertaintyNanos = if (clock.e == Double.MAX_VALUE) -9999.0 else clock.e
            val driftNanosPerSecond = if (clock.f != -1.0) clock.f else -9999.0
            val bootOffsetNanos = if (clock.i == Long.MAX_VALUE) -9999L else clock.i
            val fullBiasNanos = clock.j
            val hardwareClockDiscontinuityCount = if (clock.k != -1) clock.k else -9999
            val referenceNanos = clock.l
            val driftUncertaintyNanosPerSecond = if (clock.m == -1.0) -9999.0 else clock.m
            // The last two values are sent only on API 29 and above, when clock.a returns true for
            // 128 or 256 respectively. Otherwise each is sent as -9999.
            return SchemaConstants.encodeClock(
                builder,
                timeNanos,
                biasNanos,
                biasUncertaintyNanos,
                driftNanosPerSecond,
                bootOffsetNanos,
                fullBiasNanos,
                hardwareClockDiscontinuityCount,
                referenceNanos,
                driftUncertaintyNanosPerSecond,
                if (BuildInfo.sdkInt() >= Build.VERSION_CODES.Q && clock.a(128)) clock.g else -9999L,
                if (BuildInfo.sdkInt() >= Build.VERSION_CODES.Q && clock.a(256)) clock.h else -9999.0
            )
        }
        // -1 means there is no clock. Callers attach a field only when the offset is above 0.
        return -1
    }

    /**
     * 编码位置信息，location 为空时返回 -1
     */
    @JvmStatic
    fun encodeLocation(builder: f4_2, location: AmapLocation?, j: Long, j2: Long): Int {
        if (location != null) {
            val providerOffset = builder.createString(if (FileUtils.isEmpty(location.a)) "" else location.a)
            return SchemaConstants.encodeLocationFields(
                builder,
                j,
                j2,
                location.d,
                providerOffset,
                location.g,
                location.f,
                location.h,
                location.k,
                location.i,
                location.j,
                location.e,
                location.c
            )
        }
        return -1
    }

    /**
     * 上传数据：先压缩再编码，服务端返回 "true" 视为成功
     */
    @JvmStatic
    fun uploadData(url: String?, data: ByteArray?): UploadResult {
        // This never throws. Every failure, including a thrown error, returns FAILED.
        val failed = UploadResult.FAILED
        try {
            val compressed = FileUtils.gzip(data)
            if (compressed != null && compressed.size != 0) {
                val encoded = com.bumptech.glide.c_2.j.g(compressed, 1)
                if (encoded != null && encoded.size != 0) {
                    val request = HttpRequest()
                    request.url = url
                    request.prepare()
                    // Every upload is sent with the header ext=120.
                    request.addHeader("ext", "120")
                    request.body = encoded
                    val response = com.bumptech.glide.c_2.t().post(request)
                    if (response != null) {
                        val body = response.body
                        if (body != null) {
                            val code = response.code
                            val text = String(body, Charsets.UTF_8)
                            // Success needs HTTP 200 and a body that is exactly "true". The check
                            // is case-sensitive and whitespace is not trimmed.
                            if (code == 200 && "true" == text) {
                                return UploadResult.SUCCESS
                            }
                            // Any non-success response of this type carries the delay back to the
                            // caller as UploadResult(-1, delay).
                            if (response is DelayedResponse) {
                                return UploadResult(-1, response.delay)
                            }
                            return failed
                        }
                    }
                    // Reached when there is no response or no body.
                    ViewFinder.warn("upnethelper", "httpPost-网络返回结果为 null")
                    return failed
                }
                ViewFinder.warn("upnethelper", "xxt is null")
                return failed
            }
            ViewFinder.warn("upnethelper", "gzip is null")
            return failed
        } catch (t: Throwable) {
            ViewFinder.error("upnethelper", t)
            return failed
        }
    }

    @JvmStatic
    fun encodeSatelliteList(builder: f4_2, list: List<SatelliteObs?>?): Int {
        // Below API 26, or for a null list, there is no vector, and the result is -1.
        if (BuildInfo.sdkInt() < Build.VERSION_CODES.O || list == null) {
            return -1
        }
        val newList = ArrayList<SatelliteObs>()
        for (item in list) {
            if (item != null) {
                newList.add(item)
            }
        }
        val size = newList.size
        // A list holding only nulls is treated the same as a null list.
        if (size == 0) {
            return -1
        }
        val offsets = IntArray(size)
        for (i in 0 until size) {
            val obs = newList[i]
            // Band names are sent only on API 29 and above. Otherwise the literal text "null" is
            // sent, never an empty string.
            val bandName = if (BuildInfo.sdkInt() >= Build.VERSION_CODES.Q && !FileUtils.isEmpty(obs.band)) {
                obs.band
            } else {
                "null"
            }
            // The string is created before the record so its offset can be passed into
            // encodeSatelliteRecord.
            val stringOffset = builder.createString(bandName)
            val azimuth = if (obs.azimuth != Double.MAX_VALUE) obs.azimuth else -9999.0
            val doppler = if (obs.doppler != -1.0f) obs.doppler else -9999.0f
            val pseudorange = if (obs.pseudorange != Long.MAX_VALUE) obs.pseudorange else -9999L
            val carrierPhase = if (obs.carrierPhase != Double.MAX_VALUE) obs.carrierPhase else -9999.0
            val adr = if (obs.adr != Double.MAX_VALUE) obs.adr else -9999.0
            val rate = if (obs.rate != Double.MAX_VALUE) obs.rate else -9999.0
            offsets[i] = SchemaConstants.encodeSatelliteRecord(
                builder,
                obs.svid,
                obs.cn0,
                obs.elevation,
                azimuth,
                doppler,
                pseudorange,
                carrierPhase,
                adr,
                obs.snrRatio,
                stringOffset,
                obs.constellation,
                obs.signalType,
                obs.phaseRate,
                obs.noise,
                obs.tow,
                obs.eph,
                rate,
                obs.flag1,
                obs.flag2,
                obs.flag3
            )
        }
        val r = SchemaConstants.schemaVersion
        builder.startVector(4, size, 4)
        // Elements go in from last to first. Every vector in this file uses this same order.
        for (i in size - 1 downTo 0) {
            builder.addOffset(offsets[i])
        }
        return builder.endVector()
    }

    /**
     * 只编码尚未处理过的历元，并把它们标记为已处理
     */
    @JvmStatic
    fun encodeCellInfos(builder: f4_2, cellInfos: List<GnssEpoch>): IntArray {
        // Epochs are marked processed as soon as they are picked, before any encoding. Once
        // marked, they are never picked again, even if this call throws later. A second call with
        // the same list returns an empty array.
        val filteredList = ArrayList<GnssEpoch>()
        for (item in cellInfos) {
            if (!item.processed) {
                filteredList.add(item)
                item.processed = true
            }
        }
        val size = filteredList.size
        val offsets = IntArray(size)
        for (i in 0 until size) {
            val cellInfo = filteredList[i]
            val encodeSatelliteListOffset = encodeSatelliteList(builder, cellInfo.satellites)
            val clockOffset = encodeClock(builder, cellInfo.clock)
            val r = SchemaConstants.schemaVersion
            builder.startObject(4)
            builder.addLong(0, cellInfo.timestamp, 0L)  // timestamp
            builder.addLong(1, cellInfo.elapsed, 0L)  // elapsed
            // Helpers return -1 when there is nothing to encode. Fields with an offset of 0 or
            // less are left out, not written as empty.
            if (clockOffset > 0) {
                builder.addOffset(3, clockOffset, 0) // clock
            }
            if (encodeSatelliteListOffset > 0) {
                builder.addOffset(2, encodeSatelliteListOffset, 0) // satellites
            }
            offsets[i] = builder.endObject()
        }
        return offsets
    }

    @JvmStatic
    fun sendGnssSnapshot(
        j: Long,
        solveResult: SolveResult,
        cellList: List<GnssEpoch>,
        location: AmapLocation?,
        j2: Long,
        j3: Long,
        d: Double
    ) {
        try {
            val builder = f4_2()
            val packageName = builder.createString(BuildInfo.appName())
            val encodeLocationOffset = encodeLocation(builder, location, j2, j3)
            val encodeCellInfosOffsets = encodeCellInfos(builder, cellList)
            val r = SchemaConstants.schemaVersion
            builder.startVector(4, encodeCellInfosOffsets.size, 4)
            for (i in encodeCellInfosOffsets.size - 1 downTo 0) {
                builder.addOffset(encodeCellInfosOffsets[i])
            }
            val endVector = builder.endVector()
            // A missing algorithm name is sent as the literal text "null".
            val algoNameOffset =
                builder.createString(if (FileUtils.isEmpty(AlgoConfig.name)) "null" else AlgoConfig.name) // algoName
            val satelliteIds = solveResult.satelliteIds
            builder.startVector(4, satelliteIds.size, 4)
            for (i in satelliteIds.size - 1 downTo 0) {
                builder.addInt(satelliteIds[i])
            }
            val satelliteIdsVector = builder.endVector()
            // The solved location is stamped with the current wall-clock and elapsed time, while
            // the cell location uses the caller's j2 and j3.
            val solveLocationOffset = encodeLocation(
                builder,
                solveResult.location,
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime()
            )
            builder.startObject(9)
            builder.addLong(0, j, 0L) // timestamp
            if (encodeLocationOffset > 0) {
                builder.addOffset(2, encodeLocationOffset, 0) // location
            }
            if (endVector > 0) {
                builder.addOffset(5, endVector, 0) // cellInfo
            }
            builder.addOffset(6, algoNameOffset, 0) // algoName
            builder.addByte(1, solveResult.status.toByte(), 0) // status
            if (satelliteIdsVector > 0) {
                builder.addOffset(3, satelliteIdsVector, 0) // satelliteIds
            }
            if (solveLocationOffset > 0) {
                builder.addOffset(4, solveLocationOffset, 0) // solveLocation
            }
            builder.addDouble(7, d, 0.0)
            builder.addOffset(8, packageName, 0) // appId
            builder.finish(builder.endObject())
            val encodeBase64 =
                JsonParser.encodeBase64(FileUtils.gzip(builder.sizedByteArray()))
            if (!FileUtils.isEmpty(encodeBase64)) {
                // Snapshots are reported under id 100542, feedback under 100840 and full reports
                // under 100541.
                AppConfig2.report(100542, encodeBase64.toByteArray())
            }
        } catch (e: Exception) {
            ViewFinder.error("gnss_fb", e)
        }
    }

    @JvmStatic
    fun sendGnssFeedback(
        j: Long,
        solveResult: SolveResult,
        algoTask: AlgoTask,
        z: Boolean
    ) {
        try {
            val builder = f4_2()
            val packageName: Int = builder.createString(BuildInfo.appName())
            val encodeLocationOffset =
                encodeLocation(builder, algoTask.location, algoTask.locationTime, algoTask.locationElapsed) // location
            val algoNameOffset = builder.createString(
                if (FileUtils.isEmpty(AlgoConfig.name)) "null" else AlgoConfig.name
            ) // algoName
            val algoTagOffset = builder.createString(
                if (!FileUtils.isEmpty(algoTask.tag)) algoTask.tag else "null"
            ) // algoTag
            val satelliteIds = solveResult.satelliteIds
            val r6 = SchemaConstants.schemaVersion
            builder.startVector(4, satelliteIds.size, 4)
            var j2: Int = satelliteIds.size - 1
            while (j2 >= 0) {
                builder.addInt(satelliteIds[j2])
                j2--
            }
            val endVector = builder.endVector()
            val firstLocationOffsetObs = encodeLocation(
                builder,
                solveResult.location,
                System.currentTimeMillis(),
                SystemClock.elapsedRealtime()
            ) // solveLocation
            val encodeSatelliteInfoOffset: Int
            val lastOffset: Int
            // The history section and the last-epoch section are built only when z is true.
            // Otherwise both fields are left out.
            if (z) {
                try {
                    val historyLocationList = algoTask.satelliteInfos
                    val historyStartTime = algoTask.startTime
                    val historyEndTime = algoTask.endTime
                    var encodeSatelliteInfoOffset2 = -1
                    if (historyLocationList != null) {
                        try {
                            val encodeSatelliteInfo =
                                encodeMeasurements(builder, historyLocationList)
                            val rh = SchemaConstants.schemaVersion
                            builder.startObject(3)
                            builder.addLong(0, historyEndTime, 0L)
                            builder.addLong(1, historyStartTime, 0L)
                            if (encodeSatelliteInfo > 0) {
                                builder.addOffset(2, encodeSatelliteInfo, 0)
                            }
                            encodeSatelliteInfoOffset2 = builder.endObject()
                        } catch (e: Exception) {
                            ViewFinder.error("gnss_fb", e)
                            encodeSatelliteInfoOffset2 = -1
                        }
                    }
                    encodeSatelliteInfoOffset = encodeSatelliteInfoOffset2

                    val epochs = algoTask.epochs
                    // Only the last epoch is encoded, and an empty or null list leaves the field
                    // out.
                    val lastEpoch = if (epochs == null || epochs.size == 0) {
                        null
                    } else {
                        epochs[epochs.size - 1]
                    }
                    lastOffset = if (lastEpoch != null) {
                        val firstOffset2 = encodeSatelliteList(builder, lastEpoch.satellites)
                        val lastOffset2 = encodeClock(builder, lastEpoch.clock)
                        val r63 = SchemaConstants.schemaVersion
                        builder.startObject(4)
                        builder.addLong(0, lastEpoch.timestamp, 0L) // timestamp
                        builder.addLong(1, lastEpoch.elapsed, 0L) // elapsed
                        if (lastOffset2 > 0) {
                            builder.addOffset(3, lastOffset2, 0) // clock
                        }
                        if (firstOffset2 > 0) {
                            builder.addOffset(2, firstOffset2, 0) // satellites
                        }
                        builder.endObject()
                    } else {
                        -1
                    }
                } catch (e: Exception) {
                    ViewFinder.error("gnss_fb", e)
                    return
                }
            } else {
                encodeSatelliteInfoOffset = -1
                lastOffset = -1
            }
            val r7 = SchemaConstants.schemaVersion
            // All nested strings, vectors and objects are finished before this object is started.
            // No builder call here opens one object inside another.
            builder.startObject(13)

            builder.addLong(0, j, 0L) // timestamp
            if (lastOffset > 0) {
                builder.addOffset(2, lastOffset, 0)
            }
            if (encodeSatelliteInfoOffset > 0) {
                builder.addOffset(3, encodeSatelliteInfoOffset, 0)
            }

            builder.addByte(4, AlgoConfig.kind.toByte(), 0) // algoKind
            if (encodeLocationOffset > 0) {
                builder.addOffset(1, encodeLocationOffset, 0) // location
            }
            builder.addShort(6, solveResult.sats.toShort(), 0)
            builder.addShort(7, solveResult.flags.toShort(), 0)
            builder.addOffset(10, algoNameOffset, 0) // algoName
            // status is cut to a byte, and sats and flags are cut to shorts. For example, a status
            // of 300 is sent as 44.
            builder.addByte(5, solveResult.status.toByte(), 0) // status
            if (endVector > 0) {
                builder.addOffset(8, endVector, 0) // satelliteIds
            }
            if (firstLocationOffsetObs > 0) {
                builder.addOffset(9, firstLocationOffsetObs, 0) // solveLocation
            }
            builder.addOffset(11, packageName, 0) // appId
            builder.addOffset(12, algoTagOffset, 0) // algoTag
            builder.finish(builder.endObject())
            // The payload is gzipped, then Base64-encoded. It is reported only when the text is
            // not empty.
            val encodeBase64 =
                JsonParser.encodeBase64(FileUtils.gzip(builder.sizedByteArray()))
            if (!FileUtils.isEmpty(encodeBase64)) {
                AppConfig2.report(100840, encodeBase64.toByteArray())
            }
        } catch (e: Exception) {
            ViewFinder.error("gnss_fb", e)
        }
    }

    @JvmStatic
    fun sendGnssReport(
        timestamp: Long,
        solveResult: SolveResult,
        algoResult: List<GnssEpoch>,
        debugEnabled: Boolean,
        cellLocation: AmapLocation?,
        elapsed: Long,
        startTime: Long,
        solveLocation: AmapLocation?
    ) {
        try {
            val builder = f4_2()
            val appIdOffset: Int = builder.createString(BuildInfo.appName())
            val encodedLocationOffset: Int = encodeLocation(builder, cellLocation, elapsed, startTime)
            val observationsOffset: IntArray = encodeCellInfos(builder, algoResult)
            val r = SchemaConstants.schemaVersion
            builder.startVector(4, observationsOffset.size, 4)
            for (i in observationsOffset.size - 1 downTo 0) {
                builder.addOffset(observationsOffset[i])
            }
            val observationsVector: Int = builder.endVector()

            val addressResultOffset: Int
            if (solveLocation != null) {
                // The address text is always empty.
                val addressOffset: Int = builder.createString("")
                // A provider is sent only for an Ag3dLocation with a non-empty provider. Every
                // other case sends an empty string.
                val providerOffset: Int = builder.createString(
                    if (FileUtils.isEmpty(if (solveLocation is Ag3dLocation) solveLocation.provider else "") ||
                        solveLocation !is Ag3dLocation
                    ) {
                        ""
                    } else {
                        solveLocation.provider
                    }
                )
                addressResultOffset = SchemaConstants.encodeAddress(
                    builder,
                    solveLocation.d,
                    solveLocation.g,
                    solveLocation.f,
                    solveLocation.k,
                    solveLocation.i,
                    addressOffset,
                    providerOffset
                )
            } else {
                addressResultOffset = -1
            }


            val algoNameOffset: Int =
                builder.createString(if (FileUtils.isEmpty(AlgoConfig.name)) "null" else AlgoConfig.name)
            var extraOffset: Int = -1
            // The extra field is present only when AlgoConfig.mode is 2, and even then it holds an
            // empty string.
            if (AlgoConfig.mode == 2) {
                val address2Offset: Int = builder.createString("")
                extraOffset = address2Offset
            }
            val satelliteIds = solveResult.satelliteIds
            builder.startVector(4, satelliteIds.size, 4)
            for (i in satelliteIds.size - 1 downTo 0) {
                builder.addInt(satelliteIds[i])
            }
            val satelliteIdsVectorOffset: Int = builder.endVector()

            val locationDataOffset: Int =
                encodeLocation(builder, solveResult.location, System.currentTimeMillis(), SystemClock.elapsedRealtime())
            builder.startObject(16)

            builder.addLong(0, timestamp, 0L) // timestamp
            builder.addByte(1, AlgoConfig.kind.toByte(), 0) // algoKind
            if (encodedLocationOffset > 0) {
                builder.addOffset(2, encodedLocationOffset, 0) // location
            }
            if (addressResultOffset > 0) {
                builder.addOffset(3, addressResultOffset, 0) // addressResult
            }
            builder.addShort(5, solveResult.sats.toShort(), 0)
            builder.addShort(6, solveResult.flags.toShort(), 0)
            builder.addShort(7, solveResult.quality.toShort(), 0)

            if (observationsVector > 0) {
                builder.addOffset(10, observationsVector, 0) // observationsVector
            }
            builder.addOffset(11, algoNameOffset, 0) // algoName
            builder.addByte(4, solveResult.status.toByte(), 0) // status
            if (satelliteIdsVectorOffset > 0) {
                builder.addOffset(8, satelliteIdsVectorOffset, 0) // satelliteIds
            }
            if (locationDataOffset > 0) {
                builder.addOffset(9, locationDataOffset, 0) // locationData
            }
            // debugEnabled is stored as a byte, 1 for true and 0 for false.
            builder.addByte(12, (if (debugEnabled) 1 else 0).toByte(), 0) // debug
            if (extraOffset > 0) {
                builder.addOffset(13, extraOffset, 0)
            }
            EpochConfig.instance()
            builder.addLong(14, 6000L, 0L)
            builder.addOffset(15, appIdOffset, 0) // appId
            builder.finish(builder.endObject())
            val encodedData: String =
                JsonParser.encodeBase64(FileUtils.gzip(builder.sizedByteArray()))
            if (!FileUtils.isEmpty(encodedData)) {
                AppConfig2.report(100541, encodedData.toByteArray())
            }
        } catch (e: Exception) {
            ViewFinder.error("gnss_fb", e)
        }
    }
// --- first-commit lines 835-1068
    }

    @JvmStatic
    fun encodeMeasurements(builder: f4_2, satelliteObsList: List<GnssSatelliteInfo?>?): Int {
        // A null list, a list of only nulls, or any exception while encoding all give -1.
        if (satelliteObsList == null) return -1
        try {
            val validObservations = ArrayList<GnssSatelliteInfo>()
            for (obs in satelliteObsList) {
                if (obs != null) {
                    validObservations.add(obs)
                }
            }
            if (validObservations.isEmpty()) {
                return -1
            }
            val size = validObservations.size
            val offsets = IntArray(size)
            for (i in 0 until validObservations.size) {
                val obs = validObservations[i]
                // Booleans are sent as bytes, 1 for true and 0 for false.
                offsets[i] = SchemaConstants.encodeSatelliteInfo(
                    builder,
                    (if (obs.usedInFix) 1 else 0).toByte(),
                    obs.constellation,
                    obs.elevation,
                    obs.cn0,
                    obs.svid,
                    obs.signalType,
                    (if (obs.hasAlmanac) 1 else 0).toByte(),
                    (if (obs.hasEphemeris) 1 else 0).toByte(),
                    obs.doppler
                )
            }
            val r = SchemaConstants.schemaVersion
            builder.startVector(4, size, 4)
            for (i in size - 1 downTo 0) {
                builder.addOffset(offsets[i])
            }
            return builder.endVector()
        } catch (e: Exception) {
            ViewFinder.error("gnss_fb", e)
            return -1
        }
    }

    /**
     * 注册图片加载所需的解码器、编码器、模型加载器和转码器
     */
    @JvmStatic
    fun createRegistry(glide: com.bumptech.glide.b_2, modules: ArrayList<*>): h_2 {
        val bitmapPool = glide.b
        val glideContext = glide.d
        val applicationContext = glideContext.applicationContext
        val experiments = glideContext.h
        val registry = h_2()
        val defaultParser = DefaultHeaderParser()
        val parserList = registry.g
        // The parser list is changed only while holding its own lock.
        synchronized(parserList) {
            parserList.parsers.add(defaultParser)
        }
        val sdkInt = Build.VERSION.SDK_INT
        // The second header parser is added only on API 27 and above.
        if (sdkInt >= 27) {
            val secondaryParser = SecondaryHeaderParser()
            val parserList1 = registry.g
            synchronized(parserList1) {
                parserList1.parsers.add(secondaryParser)
            }
        }
        val resources = applicationContext.resources
        val headerParsers = registry.e()
        val arrayPool = glide.e
        val bufferAnimationDecoder = BufferAnimationDecoder(applicationContext, headerParsers, bitmapPool, arrayPool)
        val parcelVideoDecoder = VideoFrameDecoder(bitmapPool, TaggedCallback(24))
        val sampler = BitmapSampler(registry.e(), resources.displayMetrics, bitmapPool, arrayPool)
        val bufferBitmapDecoder: ImageDecoder
        val streamBitmapDecoder: ImageDecoder
        // The ImageDecoderAdapter pair is used only on API 28 and above, and only when the
        // experiments map has the c_2 class as a key. Otherwise both decoders are built on the
        // shared BitmapSampler.
        if (sdkInt >= 28 && (experiments.values as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)) {
            streamBitmapDecoder = ImageDecoderAdapter(1)
            bufferBitmapDecoder = ImageDecoderAdapter(0)
        } else {
            bufferBitmapDecoder = SamplerDecoder(sampler, 0)
            streamBitmapDecoder = WrappingDecoder(sampler, arrayPool, 2)
        }
        if (sdkInt >= 28) {
            registry.d(
                "Animation", InputStream::class.java, Drawable::class.java,
                AnimatedImageDecoder(g0_2(headerParsers, arrayPool, 8), 1)
            )
            registry.d(
                "Animation", ByteBuffer::class.java, Drawable::class.java,
                AnimatedImageDecoder(g0_2(headerParsers, arrayPool, 8), 0)
            )
        }
        val uriDrawableDecoder = UriDrawableDecoder(applicationContext)
        val bitmapEncoder = BitmapEncoder(arrayPool)
        val bitmapBytesTranscoder = ByteTranscoder(0.toByte(), 15)
        val animationBytesTranscoder = TaggedTranscoder(1)
        val contentResolver = applicationContext.contentResolver
        registry.a(ByteBuffer::class.java, BasicFactory(5))
        registry.a(InputStream::class.java, StreamFactory(arrayPool, 22))
        registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, bufferBitmapDecoder)
        registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
        val fingerprint = Build.FINGERPRINT
        // Entries that take a ParcelFileDescriptor are skipped when the build fingerprint is
        // "robolectric".
        if ("robolectric" != fingerprint) {
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, SamplerDecoder(sampler, 1))
        }
        registry.d(
            "Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
            VideoFrameDecoder(bitmapPool, TaggedInitializer(24))
        )
        registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelVideoDecoder)
        val unitFactory = BasicFactory.shared
        registry.c(Bitmap::class.java, Bitmap::class.java, unitFactory)
        registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, PassThroughDecoder(0))
        registry.b(Bitmap::class.java, bitmapEncoder)
        registry.d(
            "BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java,
            WrappingDecoder(resources, bufferBitmapDecoder)
        )
        registry.d(
            "BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java,
            WrappingDecoder(resources, streamBitmapDecoder)
        )
        registry.d(
            "BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java,
            WrappingDecoder(resources, parcelVideoDecoder)
        )
        registry.b(BitmapDrawable::class.java, DrawableEncoder(bitmapPool, bitmapEncoder))
        registry.d(
            "Animation", InputStream::class.java, AnimatedDrawable::class.java,
            StreamAnimationDecoder(headerParsers, bufferAnimationDecoder, arrayPool)
        )
        registry.d("Animation", ByteBuffer::class.java, AnimatedDrawable::class.java, bufferAnimationDecoder)
        registry.b(AnimatedDrawable::class.java, TaggedCallback(25))
        registry.c(FrameSource::class.java, FrameSource::class.java, unitFactory)
        registry.d("Bitmap", FrameSource::class.java, Bitmap::class.java, FrameBitmapDecoder(bitmapPool))
        registry.d("legacy_append", Uri::class.java, Drawable::class.java, uriDrawableDecoder)
        registry.d(
            "legacy_append", Uri::class.java, Bitmap::class.java,
            WrappingDecoder(uriDrawableDecoder, bitmapPool, 1)
        )
        registry.h(com.bumptech.glide.load.data.h_2(2))
        registry.c(File::class.java, ByteBuffer::class.java, BasicFactory(6))
        registry.c(File::class.java, InputStream::class.java, FileLoaderFactory(BasicFactory(9)))
        registry.d("legacy_append", File::class.java, File::class.java, PassThroughDecoder(2))
        registry.c(File::class.java, ParcelFileDescriptor::class.java, FileLoaderFactory(BasicFactory(8)))
        registry.c(File::class.java, File::class.java, unitFactory)
        registry.h(m_2(arrayPool))
        if ("robolectric" != fingerprint) {
            registry.h(com.bumptech.glide.load.data.h_2(1))
        }
        val resourceStreamFactory = ContextLoaderFactory(applicationContext, 2)
        val assetLoaderFactory = AssetLoaderFactory(applicationContext)
        val drawableLoaderFactory = DrawableLoaderFactory(applicationContext)
        // Int::class.javaPrimitiveType and javaObjectType are different Class objects. Each entry
        // is added for both, so primitive and boxed ids each find a match.
        val intClass = Int::class.javaPrimitiveType!!
        val integerClass = Int::class.javaObjectType
        registry.c(intClass, InputStream::class.java, resourceStreamFactory)
        registry.c(integerClass, InputStream::class.java, resourceStreamFactory)
        registry.c(intClass, AssetFileDescriptor::class.java, assetLoaderFactory)
        registry.c(integerClass, AssetFileDescriptor::class.java, assetLoaderFactory)
        registry.c(intClass, Drawable::class.java, drawableLoaderFactory)
        registry.c(integerClass, Drawable::class.java, drawableLoaderFactory)
        registry.c(Uri::class.java, InputStream::class.java, SourceLoaderFactory(applicationContext, 21))
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, UriLoaderFactory(applicationContext, 2))
        val resourceUriFactory = ResourcesAdapter(resources)
        val descriptorFactory = DescriptorFactory(resources, 18)
        val resourceStreamLoader = TaggedFactory(resources, 18)
        registry.c(integerClass, Uri::class.java, resourceUriFactory)
        registry.c(intClass, Uri::class.java, resourceUriFactory)
        registry.c(integerClass, AssetFileDescriptor::class.java, descriptorFactory)
        registry.c(intClass, AssetFileDescriptor::class.java, descriptorFactory)
        registry.c(integerClass, InputStream::class.java, resourceStreamLoader)
        registry.c(intClass, InputStream::class.java, resourceStreamLoader)
        registry.c(String::class.java, InputStream::class.java, StreamFactory(20))
        registry.c(Uri::class.java, InputStream::class.java, StreamFactory(20))
        registry.c(String::class.java, InputStream::class.java, BasicFactory(13))
        registry.c(String::class.java, ParcelFileDescriptor::class.java, BasicFactory(12))
        registry.c(String::class.java, AssetFileDescriptor::class.java, BasicFactory(11))
        registry.c(Uri::class.java, InputStream::class.java, SourceLoaderFactory(applicationContext.assets, 19))
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, AssetFileFactory(applicationContext.assets, 20))
        registry.c(Uri::class.java, InputStream::class.java, ContextLoaderFactory(applicationContext, 3))
        registry.c(Uri::class.java, InputStream::class.java, UriLoaderFactory(applicationContext, 3))
        if (sdkInt >= 29) {
            registry.c(
                Uri::class.java, InputStream::class.java,
                QueryLoaderFactory(applicationContext, InputStream::class.java)
            )
            registry.c(
                Uri::class.java, ParcelFileDescriptor::class.java,
                QueryLoaderFactory(applicationContext, ParcelFileDescriptor::class.java)
            )
        }
        registry.c(Uri::class.java, InputStream::class.java, ResolverStreamFactory(contentResolver, 19))
        registry.c(Uri::class.java, ParcelFileDescriptor::class.java, TaggedFactory(contentResolver, 19))
        registry.c(Uri::class.java, AssetFileDescriptor::class.java, DescriptorFactory(contentResolver, 19))
        registry.c(Uri::class.java, InputStream::class.java, BasicFactory(14))
        registry.c(URL::class.java, InputStream::class.java, UrlStreamFactory(23))
        registry.c(Uri::class.java, File::class.java, UriLoaderFactory(applicationContext, 1))
        registry.c(UrlModel::class.java, InputStream::class.java, TaggedFactory(20))
        val bytesClass = ByteArray::class.java
        registry.c(bytesClass, ByteBuffer::class.java, BasicFactory(2))
        registry.c(bytesClass, InputStream::class.java, BasicFactory(4))
        registry.c(Uri::class.java, Uri::class.java, unitFactory)
        registry.c(Drawable::class.java, Drawable::class.java, unitFactory)
        registry.d("legacy_append", Drawable::class.java, Drawable::class.java, PassThroughDecoder(1))
        registry.i(Bitmap::class.java, BitmapDrawable::class.java, ResourcesAdapter(resources))
        registry.i(Bitmap::class.java, bytesClass, bitmapBytesTranscoder)
        registry.i(
            Drawable::class.java, bytesClass,
            ComposedTranscoder(bitmapPool, bitmapBytesTranscoder, animationBytesTranscoder, 17)
        )
        registry.i(AnimatedDrawable::class.java, bytesClass, animationBytesTranscoder)
        val bufferVideoDecoder = VideoFrameDecoder(bitmapPool, F0(24))
        registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, bufferVideoDecoder)
        registry.d(
            "legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
            WrappingDecoder(resources, bufferVideoDecoder)
        )
        // modules must be empty. Any element makes this throw.
        val iterator = modules.iterator()
        if (iterator.hasNext()) {
            throw Failures.unexpected(iterator)
        }
        return registry
// --- first-commit lines 1221-1382


    @JvmStatic
    fun parseStatusLine(statusLine: String): StatusLine {
        val codeStart: Int

        // Accepted forms are "HTTP/1.x CODE[ MESSAGE]" and "ICY CODE[ MESSAGE]". For example,
        // "HTTP/1.1 200 OK" gives HTTP_1_1, 200 and "OK".
        var startsWith: Boolean = statusLine.startsWith("HTTP/1.")

        val protocol: Protocol
        if (startsWith) {
            // Index 8 must be the space after "HTTP/1.x", so the shortest valid line is "HTTP/1.x
            // " followed by three code characters.
            if (statusLine.length < 9 || statusLine.get(8) != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            // Only a minor version digit of 0 or 1 is accepted. Any other character at index 7 is
            // rejected.
            val httpMinorVersion: Int = statusLine.get(7) - '0'
            codeStart = 9
            protocol = if (httpMinorVersion == 0) {
                Protocol.HTTP_1_0
            } else if (httpMinorVersion == 1) {
                Protocol.HTTP_1_1
            } else {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
        } else if (statusLine.startsWith("ICY ")) {
            // ICY lines are treated as HTTP/1.0, and the code starts right after "ICY ".
            protocol = Protocol.HTTP_1_0
            codeStart = 4
        } else {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        if (statusLine.length < codeStart + 3) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }
        val code: Int
        try {
            // The code is always exactly three characters.
            code = statusLine.substring(codeStart, codeStart + 3).toInt()
        } catch (e: NumberFormatException) {
            throw ProtocolException("Unexpected status line: $statusLine")
        }

        var message: String? = ""
        // "HTTP/1.1 200" gives an empty message. Text right after the code must be separated from
        // it by a space.
        if (statusLine.length > codeStart + 3) {
            if (statusLine.get(codeStart + 3) != ' ') {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            message = statusLine.substring(codeStart + 4)
        }

        return StatusLine(protocol, code, message!!)
    }


    @JvmStatic
    fun saveXmsfDecryptFlag(context: Context) {
        var sharedPreferences: SharedPreferences =
            context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE)

        // The flag is stored with apply(), so it reaches disk asynchronously. The threshold is
        // compared against the version code.
        sharedPreferences.edit().putBoolean(
            "is_xmsf_sup_decrypt",
            CommonUtils.getXmsfVersionCode(context) >= 50002000L
        ).apply()
    }


    /**
     * 在字体文件中查找 "meta" 表，再从中找到 "Emji"/"emji" 数据并定位其根表
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readMetadata(mappedByteBuffer: MappedByteBuffer): BoxInfo {
        // Working on a duplicate leaves the caller's buffer position and byte order untouched. The
        // duplicate shares the same bytes.
        val slice: ByteBuffer = mappedByteBuffer.duplicate()
        slice.order(ByteOrder.BIG_ENDIAN)
        // This skips the 4-byte font version at the start of the table directory.
        val position: Int = slice.position() + 4
        slice.position(position)
        // The table count is an unsigned 16-bit value, so it is masked to the range 0..65535.
        val numBoxes = slice.short.toInt() and 65535
        if (numBoxes <= 100) {
            // This skips the three 16-bit search fields, so the position is now at the first table
            // record.
            slice.position(slice.position() + 6)
            var i = 0
            var j: Long = -1
            while (true) {
                if (i >= numBoxes) {
                    j = -1
                    break
                }
                // Each table record is 16 bytes: tag, checksum, offset and length. Only the tag
                // and offset are kept, and the checksum and length are skipped.
                val read = slice.getInt()
                slice.position(slice.position() + 4)
                // Offsets are read as unsigned 32-bit values. Masking with 0xFFFFFFFF stops a
                // value of 2^31 or more from turning negative.
                j = slice.getInt().toLong() and 0xFFFFFFFF.toLong()
                slice.position(slice.position() + 4)
                // "meta"
                if (1835365473 == read) {
                    break
                }
                i++
            }
            if (j != -1L) {
                // This sets the position to the absolute offset j of the "meta" table, measured
                // from the start of the buffer.
                slice.position(slice.position() + (j - slice.position()).toInt())
                // This skips the first 12 bytes of the "meta" header, so the next int is the
                // number of data maps.
                slice.position(slice.position() + 12)
                val j2 = slice.getInt().toLong() and 0xFFFFFFFF.toLong()
                var i2 = 0
                while (i2 < j2) {
                    val read2 = slice.getInt()
                    // Each data map has three ints: tag, data offset and data length. The length
                    // is read only to step past it.
                    val j3 = slice.getInt().toLong() and 0xFFFFFFFF.toLong()
                    slice.getInt()
                    // "Emji" / "emji"
                    if (1164798569 == read2 || 1701669481 == read2) {
                        // A data map offset is relative to the start of the "meta" table, so j is
                        // added. For example, j = 0x200 and j3 = 0x40 gives position 0x240.
                        slice.position((j3 + j).toInt())
                        val result = BoxInfo()
                        // The embedded data is little-endian, unlike the big-endian font tables.
                        // The byte order is switched only on the duplicate.
                        slice.order(ByteOrder.LITTLE_ENDIAN)
                        // The first int is the offset of the root table, relative to the current
                        // position.
                        val i3 = slice.getInt(slice.position())
                        val position2 = i3 + slice.position()
                        result.buffer = slice
                        result.tablePosition = position2
                        // The int at the table start is a signed distance back to its vtable. For
                        // example, a table at 0x260 holding 8 puts the vtable at 0x258.
                        result.vtableStart = position2 - slice.getInt(position2)
                        result.vtableSize = slice.getShort(result.vtableStart)
                        return result
                    }
                    i2++
                }
            }
            // Reached when there is no "meta" table or no matching data map.
            throw IOException("Cannot read metadata.")
        }
        // Fonts that claim more than 100 tables are rejected before any table is read.
        throw IOException("Cannot read metadata.")
    }


