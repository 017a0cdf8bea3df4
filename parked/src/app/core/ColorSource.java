// Moved out of src/main/java/app/core/ColorSource.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 4-19
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
// --- first-commit lines 21-29

import app.color.ColorStateListInflater;
import app.color.ColorUtils;
import app.log.Logger2;
import app.request.RequestParams;
import app.res.StyleableAttrs;
import app.ui.common.AppUtils;
import app.util.Debouncer;

// --- first-commit lines 43-45
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
// --- first-commit lines 68-296

    /**
     * 用于输出 HTTP 响应信息（resCode/headers/response）
     */
    public ColorSource() {
        this.kind = 2;
    }

    /**
     * 双重检查锁定获取单例
     */
    public static ColorSource getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorSource.class) {
                if (instance == null) {
                    // The application context keeps the process-wide singleton from holding on to
                    // an Activity.
                    instance = new ColorSource(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 解析 XML 颜色资源为 ColorSource 对象
     * 支持<selector> 颜色状态列表以及<gradient> 渐变颜色两种标签
     * @param r 资源访问接口
     * @param resId 资源 ID
     * @param theme 主题对象（用于解析主题相关属性）
     * @return 构造好的 ColorSource 实例（Shader 或 ColorStateList）
     */
    public static ColorSource fromXml(Resources r, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlResourceParser parser = r.getXml(resId);
        try {
        AttributeSet attrs = Xml.asAttributeSet(parser);

        // 向前遍历到第一个开标签（跳过空白/注释）
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Intentionally empty
        }

        // Reached only when the document ends with no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        final String name = parser.getName();
        switch (name) {
            case "selector": {
                // 解析生成 ColorStateList
                ColorStateList stateList = ColorStateListInflater.createFromXmlInner(r, parser, attrs, theme);
                // A selector stores its default color in code and leaves the shader null.
                int defaultColor = stateList.getDefaultColor();
                return new ColorSource(null, stateList, defaultColor);
            }
            case "gradient": {
                break; // 继续下面的<gradient> 解析逻辑
            }
            default: {
                throw new XmlPullParserException(
                        parser.getPositionDescription()
                                + ": unsupported complex color tag " + name);
            }
        }

        // 解析 <gradient> 通用属性
        String tagName = parser.getName();
        if (!tagName.equals("gradient")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid gradient color tag " + tagName);
        }

        // The numeric indices below follow the order of StyleableAttrs.gradientColor. Reordering
        // that array means updating every index here.
        TypedArray a = ColorUtils.obtainAttributes(r, theme, attrs, StyleableAttrs.gradientColor);
        float startX = 0, startY = 0, endX = 0, endY = 0, centerX = 0, centerY = 0, gradientRadius = 0;
        int type_ = 0, startColor = 0, centerColor = 0, endColor = 0;
        boolean hasCenterColor = false;
        int tileMode = 0;

        // 逐项读取 <gradient> 属性值
        if (ColorUtils.hasAttribute(parser,"startX"))startX=a.getFloat(8,0);
        if (ColorUtils.hasAttribute(parser,"startY"))startY=a.getFloat(9,0);
        if (ColorUtils.hasAttribute(parser,"endX"))endX=a.getFloat(10,0);
        if (ColorUtils.hasAttribute(parser,"endY"))endY=a.getFloat(11,0);
        if (ColorUtils.hasAttribute(parser,"centerX"))centerX=a.getFloat(3,0);
        if (ColorUtils.hasAttribute(parser,"centerY"))centerY=a.getFloat(4,0);
        if (ColorUtils.hasAttribute(parser,"type"))type_=a.getInt(2,0);
        if (ColorUtils.hasAttribute(parser,"startColor"))startColor=a.getColor(0,0);
        hasCenterColor=ColorUtils.hasAttribute(parser,"centerColor");
        if (ColorUtils.hasAttribute(parser,"centerColor"))centerColor=a.getColor(7,0);
        if (ColorUtils.hasAttribute(parser,"endColor"))endColor=a.getColor(1,0);
        if (ColorUtils.hasAttribute(parser,"tileMode"))tileMode=a.getInt(6,0);
        if (ColorUtils.hasAttribute(parser,"gradientRadius"))gradientRadius=a.getFloat(5,0);

        a.recycle();

        // 解析渐变颜色停靠点 <item> 子节点
        final int innerDepth = parser.getDepth() + 1;
        final ArrayList<Float> offsetList = new ArrayList<>(20);
        final ArrayList<Integer> colorList = new ArrayList<>(20);

        int item_type;
        // The loop stops at the closing </gradient> tag, the first end tag above innerDepth, or at
        // document end. Deeper content is passed over.
        while (((item_type = parser.next()) != XmlPullParser.END_DOCUMENT)
                && ((parser.getDepth() >= innerDepth) || (item_type != XmlPullParser.END_TAG))) {
            // Only direct children named item become color stops. Nested or differently named tags
            // are ignored.
            if ((item_type == XmlPullParser.START_TAG) && (parser.getDepth() <= innerDepth) && parser.getName().equals("item")) {
                TypedArray item_a = ColorUtils.obtainAttributes(r, theme, attrs, StyleableAttrs.gradientColorItem);
                boolean hasColor = item_a.hasValue(0);
                boolean hasOffset = item_a.hasValue(1);

                // Both attributes are mandatory. A stop missing either one aborts the whole parse.
                if (!hasColor || !hasOffset) {
                    throw new XmlPullParserException(
                            parser.getPositionDescription()
                                    + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }
                int color = item_a.getColor(0, 0);
                float offset = item_a.getFloat(1, 0);
                item_a.recycle();
                colorList.add(color);
                offsetList.add(offset);
            }
        }

        com.xiaomi.push.service.g0_2 colorStops = null;
        // Any <item> stops replace startColor, centerColor and endColor entirely.
        if (colorList.size() > 0) {
            colorStops = new com.xiaomi.push.service.g0_2(colorList, offsetList);
        }

        if (colorStops == null) {
            // Without items there are two or three stops. A color attribute that was not given
            // stays 0.
            if (hasCenterColor) {
                colorStops = new com.xiaomi.push.service.g0_2(startColor, centerColor, endColor);
            } else {
                colorStops = new com.xiaomi.push.service.g0_2(startColor, endColor);
            }
        }

        Shader shader = null;
        // Type 0 and any unrecognised value build a linear gradient, 1 builds a radial one, and 2
        // builds a sweep, which ignores tileMode.
        switch (type_) {
            default: {
                Shader.TileMode tile;
                switch (tileMode) {
                    case 1: tile = Shader.TileMode.REPEAT; break;
                    case 2: tile = Shader.TileMode.MIRROR; break;
                    // An unknown tileMode value falls back to CLAMP.
                    default: case 0: tile = Shader.TileMode.CLAMP; break;
                }
                shader = new LinearGradient(startX, startY, endX, endY,
                        (int[]) colorStops.b, (float[]) colorStops.c, tile);
                break;
            }
            case 1: {
                // gradientRadius stays 0 when the attribute is absent, so radial gradients must
                // set it explicitly. Negative values are rejected too.
                if (gradientRadius <= 0) {
                    throw new XmlPullParserException(
                            "<gradient> tag requires 'gradientRadius' "
                                    + "attribute with radial type");
                }
                Shader.TileMode tile;
                switch (tileMode) {
                    case 1: tile = Shader.TileMode.REPEAT; break;
                    case 2: tile = Shader.TileMode.MIRROR; break;
                    default: case 0: tile = Shader.TileMode.CLAMP; break;
                }
                shader = new RadialGradient(centerX, centerY, gradientRadius,
                        (int[]) colorStops.b, (float[]) colorStops.c, tile);
                break;
            }
            case 2: {
                shader = new SweepGradient(centerX, centerY,
                        (int[]) colorStops.b, (float[]) colorStops.c);
                break;
            }
        }

        // Gradients carry no default color, so code is 0.
        return new ColorSource(shader, null, 0);
        } finally {
            parser.close();
        }
    }

    /**
     * 写入设备标识信息
     */
    public void addIdentifiers(AbstractMap map) {
        if (map == null) {
            return;
        }
        if (!TextUtils.isEmpty(null)) {
            map.put("udid", null);
        }
        // getStatusText never returns null, so oaid is simply left out when unavailable.
        String oaid = getStatusText();
        if (!TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        }
        if (!TextUtils.isEmpty(null)){
            map.put("vaid", null);
        }
        if (!TextUtils.isEmpty(null)){
            map.put("aaid", null);
        }
        // This is always written, even without an oaid. It carries the provider number the Context
        // constructor chose.
        map.put("oaid_type", String.valueOf(code));
    }

    /**
     * Only a color state list can be stateful. A gradient always yields false.
     */
    public boolean hasStatefulColor() {
        Shader shader = (Shader) this.target;
        if (shader == null) {
            ColorStateList stateList = (ColorStateList) this.extra;
            if (stateList != null) {
                return stateList.isStateful();
            }
        }
        return false;
    }
// --- first-commit lines 373-545
        MessageUtils.show((EditInformationActivity) extra, info);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                // Expects code, a HashMap in target and a String in extra to be set first. A null
                // target makes this call throw.
                return String.format("resCode = %1$d, headers = %2$s, response = %3$s", this.code, ((HashMap) this.target).toString(), ((String) this.extra));
            default:
                return super.toString();
        }
    }

    public ColorSource(Context context) {
        this.kind = 0;
        // Later read by getStatusText for the isXmsfPackage check.
        this.extra = context.getApplicationContext();
        Object idProvider;
        // 依次检测可用的设备标识提供者
        select: {
            if (CommonUtils.isMiui()) {
                DisconnectStatsHelper.retryCount = 1;
                ConfigFetchListener miuiProvider = new ConfigFetchListener(3, false);
                idProvider = miuiProvider;
                miuiProvider.getOaidMethod = null;
                miuiProvider.context = context;
                try {
                    // MIUI is selected even if this reflection fails. getOaidMethod then stays
                    // null.
                    Class providerClass = ReflectUtils.loadClass(context, "com.android.id.impl.IdProviderImpl");
                    miuiProvider.providerClass = providerClass;
                    miuiProvider.provider = providerClass.newInstance();
                    miuiProvider.getOaidMethod = ((Class) miuiProvider.providerClass).getMethod("getOAID", Context.class);
                } catch (Exception e) {
                    Logger2.error("miui load class error", e);
                }
            } else {
                huawei: {
                    try {
                        // 128 is PackageManager.GET_META_DATA and flag bit 1 is
                        // ApplicationInfo.FLAG_SYSTEM. A missing package throws and falls through
                        // to the next probe.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 128);
                        boolean isSystemApp = (packageInfo.applicationInfo.flags & 1) != 0;
                        // This is recorded before the system-app check, so it is set even when
                        // Huawei is not chosen.
                        MenuViewImpl.hmsSupported = packageInfo.versionCode >= 20602000;
                        if (!isSystemApp) {
                            break huawei;
                        }
                    } catch (Exception e) {
                        break huawei;
                    }
                    DisconnectStatsHelper.retryCount = 2;
                    idProvider = new MenuViewImpl(context, 0);
                    break select;
                }
                heytap: {
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.heytap.openid", 128);
                        if (packageInfo == null) {
                            break heytap;
                        }
                        // getLongVersionCode exists from API 28. Older releases only have the int
                        // versionCode.
                        long versionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode()
                                : packageInfo.versionCode;
                        boolean isSystemApp = (packageInfo.applicationInfo.flags & 1) != 0;
                        MenuViewImpl.heytapSupported = versionCode >= 1L;
                        if (!isSystemApp) {
                            break heytap;
                        }
                    } catch (Exception e) {
                        break heytap;
                    }
                    DisconnectStatsHelper.retryCount = 4;
                    idProvider = new MenuViewImpl(context, 1);
                    break select;
                }
                String providerUri = SessionWaitCallback.providerUri;
                vivo: {
                    try {
                        // The vivo provider must both resolve and belong to a system app.
                        ProviderInfo info = context.getPackageManager()
                                .resolveContentProvider(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/")
                                .getAuthority(), 128);
                        if (info == null) {
                            break vivo;
                        }
                        if ((info.applicationInfo.flags & 1) == 0) {
                            break vivo;
                        }
                    } catch (Exception e) {
                        break vivo;
                    }
                    DisconnectStatsHelper.retryCount = 5;
                    SessionWaitCallback vivoProvider = new SessionWaitCallback();
                    idProvider = vivoProvider;
                    vivoProvider.context = context;
                    break select;
                }
                mdid: {
                    try {
                        Class jLibrary = ReflectUtils.loadClass(context, "com.bun.miitmdid.core.JLibrary");
                        if (jLibrary == null) {
                            break mdid;
                        }
                        // The flag is set before the call, so InitEntry runs at most once per
                        // process even if it throws. The mdid provider is still chosen after a
                        // failed init.
                        if (!MdidHelper.initialized) {
                            try {
                                MdidHelper.initialized = true;
                                jLibrary.getDeclaredMethod("InitEntry", Context.class).invoke(jLibrary, context);
                            } catch (Throwable e) {
                                Logger2.e("mdid:load lib error " + e);
                            }
                        }
                    } catch (Throwable e) {
                        Logger2.e("mdid:check error " + e);
                        break mdid;
                    }
                    DisconnectStatsHelper.retryCount = 3;
                    idProvider = new MdidProvider(context);
                    break select;
                }
                // This is the fallback when no vendor source qualifies.
                DisconnectStatsHelper.retryCount = 0;
                idProvider = new AppUtils(4);
            }
        }
        this.target = idProvider;
        // code mirrors retryCount, which addIdentifiers reports as oaid_type.
        Logger2.e("create id manager is: " + (this.code = DisconnectStatsHelper.retryCount));
    }

    /**
     * 委托给当前的标识提供者判断是否就绪
     */
    @Override
    public boolean isReady() {
        // Valid only for kind 0, where target holds the selected provider.
        return ((StatusProvider) this.target).isReady();
    }

    /**
     * 在 CommonUtils.isXmsfPackage 为 true 时返回标识提供者给出的 OAID，否则返回空字符串
     *
     * @return OAID 字符串，不可用时为空字符串
     */
    @Override
    public String getStatusText() {
        // Stays empty unless the xmsf check passes, so callers never receive null.
        String str = "";
        if (CommonUtils.isXmsfPackage((Context) this.extra)) {
            String statusText = ((StatusProvider) this.target).getStatusText();
            if (statusText != null) {
                str = statusText;
            }
        }
        return str;
    }

    /**
     * fromXml always passes exactly one of shader or stateList as non-null.
     */
    public ColorSource(Shader shader, ColorStateList stateList, int defaultColor) {
        this.kind = 1;
        this.target = shader;
        this.extra = stateList;
        this.code = defaultColor;
// --- first-commit lines 555-561
    public ColorSource(RequestParams params) {
        this.kind = 3;
        // The Debouncer is built with 150 and a WidgetCallbackHolder bound to this instance.
        this.extra = Debouncer.create(150, new WidgetCallbackHolder(this, 15));
        this.target = params;
    }

