/*
 * Builds a lazily loaded, static catalogue of Exif tags for the toolbox. The static block fills
 * the description and hint maps through register. Later, loadTags reads every public static String
 * TAG_ constant of ExifInterface and turns each distinct tag name into an ExifTagItem that carries
 * its registered label, hint, offset flag and one of six categories. The resulting list is sorted
 * with ObjectComparator and published in tags, with tagsByName as a name lookup in the same order.
 * Both stay null until loadTags has run, so callers must invoke it before reading them; repeated
 * calls return early.
 */
package com.galderix.kit.ui.toolbox;

import app.background.ObjectComparator;
import androidx.exifinterface.media.ExifInterface;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static catalogue of Exif tag names for the toolbox UI. The Chinese labels and hints come from
 * the register calls below. The set of tags and their order come from ExifInterface when
 * loadTags runs.
 */
public abstract class ExifTagTable
{
    /**
     * Null until loadTags finishes; afterwards an unmodifiable list sorted by ObjectComparator, so
     * callers cannot add or reorder entries through it.
     */
    public static List<ExifTagItem> tags;

    /**
     * Assigned after tags, inside the same lock, and keyed by each item's tag field; as a
     * LinkedHashMap its iteration follows the sorted order of tags rather than the order returned
     * by getFields.
     */
    public static LinkedHashMap<String, ExifTagItem> tagsByName;

    /**
     * These six strings are exactly the values loadTags assigns as categories, so renaming one
     * here without renaming it in loadTags leaves items with a category missing from this array.
     */
    public static final String[] categories = {
            "相机与作者", "拍摄参数", "时间日期", "位置信息", "图像属性", "其他/高级"
    };

    /**
     * Keyed by the Exif tag name itself, the value of an ExifInterface TAG_ constant such as
     * "Make", not the constant's Java name; a later register call with the same name replaces the
     * earlier label.
     */
    public static final HashMap<String, String> descriptions = new HashMap<>();

    /**
     * Holds entries only for registered names whose hint was non-null, so hints.get returns null
     * for every other tag.
     */
    public static final HashMap<String, String> hints = new HashMap<>();

    /**
     * Membership only sets the isOffsetTag flag passed to ExifTagItem. Names here without a
     * register call, such as ExifIFDPointer, still produce items when ExifInterface defines them,
     * but their description is null.
     */
    public static final HashSet<String> offsetTagNames = new HashSet<>(Arrays.asList(
            "StripOffsets",
            "StripByteCounts",
            "RowsPerStrip",
            "JPEGInterchangeFormat",
            "JPEGInterchangeFormatLength",
            "ThumbnailImage",
            "ThumbnailImageLength",
            "ThumbnailImageWidth",
            "ThumbnailOrientation",
            "PreviewImageStart",
            "PreviewImageLength",
            "JpgFromRaw",
            "SubIFDPointer",
            "ExifIFDPointer",
            "GPSInfoIFDPointer",
            "InteroperabilityIFDPointer"
    ));

    /**
     * Registration order has no effect on display order, because loadTags sorts the list
     * afterwards. A name registered here but absent from ExifInterface never reaches tags.
     */
    static
    {
        // ===== IFD0 =====
        register("ImageWidth", "图像宽度", null);
        register("ImageLength", "图像高度", null);
        register("BitsPerSample", "每样本位数", null);
        register("Compression", "压缩方式", null);
        register("PhotometricInterpretation", "像素构成", null);
        register("Orientation", "方向(旋转)", "1=正常 3=180° 6=顺时针90° 8=逆时针90°");
        register("SamplesPerPixel", "每像素采样数", null);
        register("PlanarConfiguration", "数据排列方式", null);
        register("YCbCrSubSampling", "YCbCr 子采样", null);
        register("YCbCrPositioning", "YCbCr 定位", null);
        register("XResolution", "水平分辨率", "如 72");
        register("YResolution", "垂直分辨率", "如 72");
        register("ResolutionUnit", "分辨率单位", "2=英寸 3=厘米");
        register("TransferFunction", "传递函数", null);
        register("WhitePoint", "白点色度", null);
        register("PrimaryChromaticities", "三原色色度", null);
        register("YCbCrCoefficients", "颜色转换系数", null);
        register("ReferenceBlackWhite", "黑白参考值", null);
        // DateTime is listed with the IFD0 tags, but loadTags files it under 时间日期 because the name
        // contains "DateTime"; the section headings here do not decide categories.
        register("DateTime", "文件修改时间", "格式 2026:08:10 12:30:45");
        register("ImageDescription", "图像描述", null);
        register("Make", "相机品牌", "如 Apple / SONY / Canon");
        register("Model", "相机型号", "如 iPhone 15 Pro");
        register("Software", "软件/固件版本", "如 17.5.1");
        register("Artist", "作者", null);
        register("Copyright", "版权", null);
        register("HostComputer", "主机设备", null);

        // ===== Exif Sub IFD =====
        register("ExifVersion", "Exif 版本", "如 0232");
        register("FlashpixVersion", "Flashpix 版本", null);
        register("ColorSpace", "色彩空间", "1=sRGB 65535=未校准");
        register("ComponentsConfiguration", "分量配置", null);
        register("CompressedBitsPerPixel", "压缩比特/像素", null);
        register("PixelXDimension", "有效图像宽度", null);
        register("PixelYDimension", "有效图像高度", null);
        // MakerNote appears in the switch of loadTags, so it lands in 相机与作者 even though it is
        // grouped here under the Exif sub IFD.
        register("MakerNote", "厂商私有数据", "二进制数据，改动需谨慎");
        register("UserComment", "用户注释", null);
        register("RelatedSoundFile", "关联音频文件", null);

        // ===== Exif date and time =====
        register("DateTimeOriginal", "拍摄时间", "格式 2026:08:10 12:30:45");
        register("DateTimeDigitized", "数字化时间", "格式 2026:08:10 12:30:45");
        register("OffsetTime", "时区偏移", "如 +08:00");
        register("OffsetTimeOriginal", "拍摄时区偏移", "如 +08:00");
        register("OffsetTimeDigitized", "数字化时区偏移", "如 +08:00");
        register("SubSecTime", "时间毫秒位", null);
        register("SubSecTimeOriginal", "拍摄时间毫秒位", null);
        register("SubSecTimeDigitized", "数字化时间毫秒位", null);

        // ===== Exif capture settings =====
        register("ExposureTime", "曝光时间(快门)", "秒，可填 1/200 或 0.005");
        register("FNumber", "光圈 F 值", "如 1.8 或 18/10");
        register("ExposureProgram", "曝光程序", "1=手动 2=程序 3=光圈优先 4=快门优先");
        register("SpectralSensitivity", "光谱灵敏度", null);
        register("PhotographicSensitivity", "ISO 感光度", "如 100");
        register("ISOSpeedRatings", "ISO 感光度(旧标准)", "如 100");
        register("OECF", "光电转换函数", null);
        register("SensitivityType", "感光度类型", null);
        register("StandardOutputSensitivity", "标准输出灵敏度", null);
        register("RecommendedExposureIndex", "推荐曝光指数", null);
        register("ISOSpeed", "ISO 速度", null);
        // Names absent from the switch in loadTags, such as ISOSpeedLatitudeyyy here and
        // SpectralSensitivity above, fall to the default category 其他/高级 even though they are
        // grouped with the capture settings.
        register("ISOSpeedLatitudeyyy", "ISO 速度纬度 yyy", null);
        register("ISOSpeedLatitudezzz", "ISO 速度纬度 zzz", null);
        register("ShutterSpeedValue", "快门速度值(APEX)", null);
        register("ApertureValue", "光圈值(APEX)", null);
        register("BrightnessValue", "亮度值", null);
        register("ExposureBiasValue", "曝光补偿", "如 0 或 -1/3");
        register("MaxApertureValue", "最大光圈", null);
        register("SubjectDistance", "主体距离(米)", null);
        register("MeteringMode", "测光模式", "1=平均 2=中央重点 3=点测光 5=多分区");
        register("LightSource", "光源", null);
        register("Flash", "闪光灯", "0=未闪 1=闪光 16=强制关闭");
        register("FocalLength", "焦距(mm)", "如 24 或 240/10");
        register("SubjectArea", "主体区域", null);
        register("FlashEnergy", "闪光强度", null);
        register("SpatialFrequencyResponse", "空间频率响应", null);
        register("FocalPlaneXResolution", "焦平面 X 分辨率", null);
        register("FocalPlaneYResolution", "焦平面 Y 分辨率", null);
        register("FocalPlaneResolutionUnit", "焦平面分辨率单位", null);
        register("SubjectLocation", "主体位置", null);
        register("ExposureIndex", "曝光指数", null);
        register("SensingMethod", "感光元件类型", null);
        register("FileSource", "文件来源", "3=数码相机");
        register("SceneType", "场景类型", "1=直接拍摄");
        register("CFAPattern", "CFA 滤镜阵列", null);
        register("CustomRendered", "自定义渲染", null);
        register("ExposureMode", "曝光模式", "0=自动 1=手动 2=自动包围");
        register("WhiteBalance", "白平衡", "0=自动 1=手动");
        register("DigitalZoomRatio", "数码变焦倍率", null);
        register("FocalLengthIn35mmFilm", "等效 35mm 焦距", "如 28");
        register("SceneCaptureType", "场景拍摄类型", "0=标准 1=风景 2=人像 3=夜景");
        register("GainControl", "增益控制", null);
        register("Contrast", "对比度", "0=正常 1=柔和 2=强烈");
        register("Saturation", "饱和度", "0=正常 1=低 2=高");
        register("Sharpness", "锐度", "0=正常 1=柔和 2=强烈");
        register("DeviceSettingDescription", "设备设置描述", null);
        register("SubjectDistanceRange", "主体距离范围", null);
        register("ImageUniqueID", "图像唯一 ID", null);
        register("CameraOwnerName", "相机所有者", null);
        register("BodySerialNumber", "机身序列号", null);
        register("LensSpecification", "镜头规格", "如 24/1,105/1,28/10,40/10");
        register("LensMake", "镜头品牌", null);
        register("LensModel", "镜头型号", "如 iPhone 15 Pro back camera 6.86mm f/1.78");
        register("LensSerialNumber", "镜头序列号", null);
        register("Gamma", "伽马值", null);
        register("InteroperabilityIndex", "互操作索引", null);

        // ===== GPS =====
        register("GPSVersionID", "GPS 版本", null);
        register("GPSLatitudeRef", "纬度参考", "N=北纬 S=南纬");
        register("GPSLatitude", "纬度", "度分秒，如 39/1,54/1,2700/100");
        register("GPSLongitudeRef", "经度参考", "E=东经 W=西经");
        register("GPSLongitude", "经度", "度分秒，如 116/1,23/1,1700/100");
        register("GPSAltitudeRef", "海拔参考", "0=海平面以上 1=以下");
        register("GPSAltitude", "海拔(米)", "如 53/1");
        register("GPSTimeStamp", "GPS 时间(UTC)", "如 12/1,30/1,45/1");
        register("GPSSatellites", "GPS 卫星", null);
        register("GPSStatus", "GPS 状态", "A=定位中 V=未定位");
        register("GPSMeasureMode", "测量模式", "2=二维 3=三维");
        register("GPSDOP", "精度因子", null);
        register("GPSSpeedRef", "速度单位", "K=公里/时 M=英里/时 N=节");
        register("GPSSpeed", "速度", null);
        register("GPSTrackRef", "移动方向参考", "T=真北 M=磁北");
        register("GPSTrack", "移动方向", null);
        register("GPSImgDirectionRef", "影像方向参考", "T=真北 M=磁北");
        register("GPSImgDirection", "影像方向", null);
        register("GPSMapDatum", "大地基准", "如 WGS-84");
        register("GPSDestLatitudeRef", "目标纬度参考", null);
        register("GPSDestLatitude", "目标纬度", null);
        register("GPSDestLongitudeRef", "目标经度参考", null);
        register("GPSDestLongitude", "目标经度", null);
        register("GPSDestBearingRef", "目标方位参考", null);
        register("GPSDestBearing", "目标方位", null);
        register("GPSDestDistanceRef", "目标距离单位", null);
        register("GPSDestDistance", "目标距离", null);
        register("GPSProcessingMethod", "定位方式", "如 GPS / NETWORK");
        register("GPSAreaInformation", "区域信息", null);
        register("GPSDateStamp", "GPS 日期", "格式 2026:08:10");
        register("GPSDifferential", "差分修正", null);
        register("GPSHPositioningError", "水平定位误差", null);

        // ===== Internal =====
        register("ThumbnailImageWidth", "缩略图宽度", null);
        register("ThumbnailImageLength", "缩略图高度", null);
        register("ThumbnailOrientation", "缩略图方向", null);
        register("ThumbnailImage", "缩略图数据", null);
        register("JPEGInterchangeFormat", "缩略图数据偏移", null);
        register("JPEGInterchangeFormatLength", "缩略图数据长度", null);
        register("PreviewImageStart", "预览图偏移", null);
        register("PreviewImageLength", "预览图长度", null);
        register("JpgFromRaw", "RAW 内嵌 JPEG", null);
        register("StripOffsets", "条带偏移", null);
        register("StripByteCounts", "条带字节数", null);
        register("RowsPerStrip", "每条带行数", null);

        // ===== Others =====
        register("ISO", "ISO 感光度(RAW)", "如 100");
        register("AspectFrame", "画幅裁切框", null);
        register("SensorTopBorder", "传感器上边界", null);
        register("SensorLeftBorder", "传感器左边界", null);
        register("SensorBottomBorder", "传感器下边界", null);
        register("SensorRightBorder", "传感器右边界", null);
        register("DNGVersion", "DNG 版本", null);
        register("DefaultCropSize", "默认裁切尺寸", null);
        register("NewSubfileType", "子文件类型", null);
        register("SubfileType", "子文件类型(旧)", null);
        register("Xmp", "XMP 数据", null);
    }

    /**
     * Java runs static initialisers in textual order, so the field declarations above the static
     * block are what keep these puts from hitting null maps. A null hint leaves any earlier hint
     * for the same name in place.
     */
    public static void register(String tagName, String description, String hint)
    {
        descriptions.put(tagName, description);

        if (hint != null)
        {
            hints.put(tagName, hint);
        }
    }

    /**
     * Builds the sorted tag list and the name lookup once, from the TAG_ constants.
     */
    public static void loadTags()
    {
        // Locking on the class object makes the null check and the assignments of tags and
        // tagsByName one step, so concurrent first calls build the catalogue only once.
        synchronized (ExifTagTable.class)
        {
            // tags serves as the completion marker; it is assigned only after the full list has
            // been built and sorted.
            if (tags != null)
            {
                return;
            }

            LinkedHashMap<String, ExifTagItem> map = new LinkedHashMap<>();

            // getFields returns public fields only, including inherited ones, in no specified
            // order; the later sort is what gives tags a stable order.
            Field[] fields = ExifInterface.class.getFields();

            for (Field field : fields)
            {
                // Keeps only static String fields whose names start with TAG_, so instance fields
                // and other constant groups of ExifInterface are skipped; field.get(null) below
                // needs the field to be static.
                if (!field.getName()
                        .startsWith("TAG_")
                        || !Modifier.isStatic(field.getModifiers())
                        || field.getType() != String.class)
                {
                    continue;
                }

                // Any Throwable from reading or casting the field is swallowed, so one unreadable
                // constant only drops that tag while the loop carries on with the rest.
                try
                {
                    String name = (String) field.get(null);

                    // Several TAG_ constants may share one value, and the first one seen wins.
                    // Every part of an item is derived from the name alone, so which constant came
                    // first does not change the result.
                    if (name == null || name.isEmpty() || map.containsKey(name))
                    {
                        continue;
                    }

                    // Null when ExifInterface defines a tag that no register call covers; the item
                    // is still built, just without a label.
                    String description = descriptions.get(name);

                    boolean isOffsetTag = offsetTagNames.contains(name);

                    String category;

                    // The order of tests matters: the GPS prefix is checked before the date
                    // patterns, so any GPS name that also matched a date pattern stays in 位置信息.
                    // Example: "OffsetTimeOriginal" fails the GPS test, matches the OffsetTime
                    // prefix and becomes 时间日期.
                    if (name.startsWith("GPS"))
                    {
                        category = "位置信息";
                    }
                    else if (name.contains("DateTime") || name.startsWith("SubSecTime") || name.startsWith("OffsetTime"))
                    {
                        category = "时间日期";
                    }
                    else
                    {
                        // Only exact, case-sensitive matches count; any name not listed, such as
                        // "Gamma" or "WhitePoint", takes the default branch.
                        switch (name)
                        {
                            case "Make":
                            case "Model":
                            case "Software":
                            case "Artist":
                            case "Copyright":
                            case "ImageDescription":
                            case "CameraOwnerName":
                            case "HostComputer":
                            case "BodySerialNumber":
                            case "LensMake":
                            case "LensModel":
                            case "LensSerialNumber":
                            case "LensSpecification":
                            case "ImageUniqueID":
                            case "MakerNote":
                            case "UserComment":
                                category = "相机与作者";
                                break;
                            case "ExposureTime":
                            case "ISO":
                            case "ISOSpeedRatings":
                            case "PhotographicSensitivity":
                            case "ISOSpeed":
                            case "StandardOutputSensitivity":
                            case "RecommendedExposureIndex":
                            case "SensitivityType":
                            case "FNumber":
                            case "ApertureValue":
                            case "MaxApertureValue":
                            case "ShutterSpeedValue":
                            case "ExposureProgram":
                            case "ExposureMode":
                            case "ExposureBiasValue":
                            case "FocalLength":
                            case "FocalLengthIn35mmFilm":
                            case "SubjectDistance":
                            case "SubjectDistanceRange":
                            case "MeteringMode":
                            case "LightSource":
                            case "Flash":
                            case "ExposureIndex":
                            case "BrightnessValue":
                            case "WhiteBalance":
                            case "DigitalZoomRatio":
                            case "SceneCaptureType":
                            case "SceneType":
                            case "FileSource":
                            case "CustomRendered":
                            case "GainControl":
                            case "Contrast":
                            case "Saturation":
                            case "Sharpness":
                            case "SensingMethod":
                            case "FlashEnergy":
                                category = "拍摄参数";
                                break;
                            case "ImageWidth":
                            case "ImageLength":
                            case "PixelXDimension":
                            case "PixelYDimension":
                            case "BitsPerSample":
                            case "Compression":
                            case "PhotometricInterpretation":
                            case "Orientation":
                            case "SamplesPerPixel":
                            case "XResolution":
                            case "YResolution":
                            case "ResolutionUnit":
                            case "ColorSpace":
                                category = "图像属性";
                                break;
                            default:
                                category = "其他/高级";
                                break;
                        }
                    }

                    // The hint comes straight from hints and is null for tags registered without
                    // one.
                    ExifTagItem item = new ExifTagItem(name, isOffsetTag, description, category, hints.get(name));

                    map.put(name, item);
                }
                catch (Throwable ignored)
                {
                    // Ignore.
                }
            }
            Collection<ExifTagItem> values = map.values();
            ArrayList<ExifTagItem> list = new ArrayList<>(values);
            // The ordering is whatever ObjectComparator defines when constructed with 23; the
            // map's insertion order is discarded here.
            Collections.sort(list, new ObjectComparator(23));
            // Wrapping in unmodifiableList keeps callers from changing the shared list, and the
            // underlying ArrayList is referenced nowhere else.
            tags = Collections.unmodifiableList(list);

            // Rebuilt from the sorted list instead of reusing map, so lookup iteration order
            // matches tags.
            tagsByName = new LinkedHashMap<>();
            for (ExifTagItem t: tags)
            {
                tagsByName.put(t.tag, t);
            }
        }
    }
}
