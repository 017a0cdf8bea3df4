/*
 * Runs a unit converter screen. A static table groups units into fifteen categories, a dropdown
 * picks the category, and a keypad edits one input string that is converted into four result rows.
 * Each key handler changes the shared input state (inputBuffer, replaceInput, showingResult, the
 * pending operator) and then calls refreshDisplay. refreshDisplay re-reads the current category,
 * converts the input from the unit in the selected slot into all four slots, hands the rows to the
 * adapter and restyles the keypad. Linear categories convert by a ratio of per-unit factors,
 * temperature goes through Celsius, and the radix category parses and prints with BigInteger.
 */
package com.galderix.kit.ui.toolbox;

import app.dispatch.ActionListener;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.VipPlanAdapter;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Keeps all converter state in instance fields; only the unit tables are static and shared by
 * every instance.
 */
public final class UnitConverterActivity extends BaseActivity {

    // 逻辑名称/选中索引，与 spinner_category 的选项顺序一一对应（仅一个下拉框）。
    private static final List<String> categoryNames = Arrays.asList(
            "length", "mass", "area",
            "volume", "temperature", "time",
            "speed", "data", "energy",
            "pressure", "force", "angle",
            "frequency", "currency", "radix");

    /**
     * Filled once by the static block below. Every name in categoryNames must have an entry here,
     * because onCreate reads c.label from each lookup and a missing key would fail there. The
     * dropdown order comes from categoryNames, not from this map's insertion order.
     */
    static final LinkedHashMap<String, UnitCategory> unitCategories = new LinkedHashMap<>();

    static {
        // ===== 长度：比例因子以米为基准 =====
        List<ItemRecord> length = Arrays.asList(
                new ItemRecord("km", "千米", "km", 1000.0, 0),
                new ItemRecord("hm", "百米", "hm", 100.0, 0),
                new ItemRecord("dam", "十米", "dam", 10.0, 0),
                new ItemRecord("m", "米", "m", 1.0, 0),
                new ItemRecord("dm", "分米", "dm", 0.1, 0),
                new ItemRecord("cm", "厘米", "cm", 0.01, 0),
                new ItemRecord("mm", "毫米", "mm", 0.001, 0),
                new ItemRecord("μm", "微米", "μm", 1e-6, 0),
                new ItemRecord("nm", "纳米", "nm", 1e-9, 0),
                new ItemRecord("li", "里", "里", 500.0, 0),
                new ItemRecord("zhang", "丈", "丈", 3.3333333333333335, 0),
                new ItemRecord("chi", "尺", "尺", 1.0 / 3.0, 0),
                new ItemRecord("in", "英寸", "in", 0.0254, 0),
                new ItemRecord("ft", "英尺", "ft", 0.3048, 0),
                new ItemRecord("yd", "码", "yd", 0.9144, 0),
                new ItemRecord("mi", "英里", "mi", 1609.344, 0),
                new ItemRecord("nmi", "海里", "nmi", 1852.0, 0));
        // Each factor is how many metres one unit holds; 1 丈 is 10/3 m, so 3 丈 to m is 3 ×
        // 3.3333333333333335 ÷ 1, which formats as 10. The trailing 0 is the radix value, which
        // only the radix category reads.
        unitCategories.put("length", new UnitCategory("length", "长度换算", false, false, false, length));

        // ===== 重量：以千克为基准 =====
        List<ItemRecord> mass = Arrays.asList(
                new ItemRecord("t", "吨", "t", 1000.0, 0),
                new ItemRecord("kg", "千克", "kg", 1.0, 0),
                new ItemRecord("g", "克", "g", 0.001, 0),
                new ItemRecord("mg", "毫克", "mg", 1e-6, 0),
                new ItemRecord("jin", "斤", "斤", 0.5, 0),
                new ItemRecord("liang", "两", "两", 0.05, 0),
                new ItemRecord("lb", "磅", "lb", 0.45359237, 0),
                new ItemRecord("oz", "盎司", "oz", 0.028349523125, 0));
        // Factors are kilograms per unit, so 3 斤 to g is 0.5 × 3 ÷ 0.001 = 1500.
        unitCategories.put("mass", new UnitCategory("mass", "重量换算", false, false, false, mass));

        // ===== 面积：以平方米为基准 =====
        List<ItemRecord> area = Arrays.asList(
                new ItemRecord("km2", "平方千米", "km²", 1e6, 0),
                new ItemRecord("ha", "公顷", "ha", 1e4, 0),
                new ItemRecord("mu", "亩", "亩", 1e4 / 15.0, 0),
                new ItemRecord("m2", "平方米", "m²", 1.0, 0),
                new ItemRecord("dm2", "平方分米", "dm²", 0.01, 0),
                new ItemRecord("cm2", "平方厘米", "cm²", 1e-4, 0),
                new ItemRecord("ft2", "平方英尺", "ft²", 0.09290304, 0),
                new ItemRecord("in2", "平方英寸", "in²", 0.00064516, 0));
        // 亩 is 10000/15 ≈ 666.67 m², so 1 ha to 亩 is 1e4 ÷ 666.67, which formats as 15.
        unitCategories.put("area", new UnitCategory("area", "面积换算", false, false, false, area));

        // ===== 体积：以立方米为基准 =====
        List<ItemRecord> volume = Arrays.asList(
                new ItemRecord("m3", "立方米", "m³", 1.0, 0),
                new ItemRecord("L", "升", "L", 0.001, 0),
                new ItemRecord("mL", "毫升", "mL", 1e-6, 0),
                new ItemRecord("gal_us", "美制加仑", "gal", 0.003785411784, 0),
                new ItemRecord("gal_uk", "英制加仑", "gal", 0.00454609, 0),
                new ItemRecord("ft3", "立方英尺", "ft³", 0.028316846592, 0),
                new ItemRecord("in3", "立方英寸", "in³", 0.0000163870640000, 0));
        // Both gallon rows show the same symbol gal; 1 美制加仑 to L is 0.003785411784 ÷ 0.001 =
        // 3.785411784.
        unitCategories.put("volume", new UnitCategory("volume", "体积换算", false, false, false, volume));

        // ===== 温度：5 种单位在摄氏度中转 =====
        List<ItemRecord> temperature = Arrays.asList(
                new ItemRecord("C", "摄氏度", "°C"),
                new ItemRecord("F", "华氏度", "°F"),
                new ItemRecord("K", "开尔文", "K"),
                new ItemRecord("R", "兰氏度", "°R"),
                new ItemRecord("Re", "列氏度", "°Ré"));
        // These rows carry no factor. refreshDisplay sends this category to convertTemperature,
        // which compares each unit's label with the codes C, F, K, R and Re, so these codes must
        // stay in step with its switch cases.
        unitCategories.put("temperature", new UnitCategory("temperature", "温度换算", true, false, false, temperature));

        // ===== 时间：以秒为基准 =====
        List<ItemRecord> time = Arrays.asList(
                new ItemRecord("yr", "年", "a", 31536000.0, 0),
                new ItemRecord("month", "月", "mo", 2628000.0, 0),
                new ItemRecord("wk", "周", "wk", 604800.0, 0),
                new ItemRecord("d", "天", "d", 86400.0, 0),
                new ItemRecord("h", "小时", "h", 3600.0, 0),
                new ItemRecord("min", "分钟", "min", 60.0, 0),
                new ItemRecord("s", "秒", "s", 1.0, 0),
                new ItemRecord("ms", "毫秒", "ms", 1e-3, 0),
                new ItemRecord("μs", "微秒", "μs", 1e-6, 0));
        // Year and month have fixed lengths: 365 × 86400 = 31536000 s, and a month is a twelfth of
        // that (2628000 s), so 1 yr to mo gives exactly 12.
        unitCategories.put("time", new UnitCategory("time", "时间换算", false, false, false, time));

        // ===== 速度：以米/秒为基准 =====
        List<ItemRecord> speed = Arrays.asList(
                new ItemRecord("mps", "米/秒", "m/s", 1.0, 0),
                new ItemRecord("kmph", "千米/时", "km/h", 5.0 / 18.0, 0),
                new ItemRecord("mph", "英里/时", "mph", 0.44704, 0),
                new ItemRecord("knot", "节", "kn", 0.5144444444444444, 0),
                new ItemRecord("ftps", "英尺/秒", "ft/s", 0.3048, 0));
        // km/h is 5/18 m/s, so 36 km/h converts to 36 × 5/18 ÷ 1, which formats as 10 m/s.
        unitCategories.put("speed", new UnitCategory("speed", "速度换算", false, false, false, speed));

        // ===== 数据：以字节为基准 =====
        List<ItemRecord> data = Arrays.asList(
                new ItemRecord("YiB", "尧字节", "YiB", Math.pow(2, 80), 0),
                new ItemRecord("ZiB", "泽字节", "ZiB", Math.pow(2, 70), 0),
                new ItemRecord("EiB", "艾字节", "EiB", Math.pow(2, 60), 0),
                new ItemRecord("PiB", "拍字节", "PiB", Math.pow(2, 50), 0),
                new ItemRecord("TiB", "太字节", "TiB", Math.pow(2, 40), 0),
                new ItemRecord("GiB", "吉字节", "GiB", Math.pow(2, 30), 0),
                new ItemRecord("MiB", "兆字节", "MiB", Math.pow(2, 20), 0),
                new ItemRecord("KiB", "千字节", "KiB", Math.pow(2, 10), 0),
                new ItemRecord("TB", "太字节(十)", "TB", 1e12, 0),
                new ItemRecord("GB", "吉字节(十)", "GB", 1e9, 0),
                new ItemRecord("MB", "兆字节(十)", "MB", 1e6, 0),
                new ItemRecord("kB", "千字节(十)", "kB", 1e3, 0),
                new ItemRecord("B", "字节", "B", 1.0, 0),
                new ItemRecord("bit", "位", "bit", 0.125, 0));
        // Binary units use powers of two and decimal units powers of ten; 1 GiB to MB is 2^30 ÷
        // 1e6 = 1073.741824, and a bit is 1/8 byte.
        unitCategories.put("data", new UnitCategory("data", "数据存储换算", false, false, false, data));

        // ===== 能量：以焦耳为基准 =====
        List<ItemRecord> energy = Arrays.asList(
                new ItemRecord("J", "焦耳", "J", 1.0, 0),
                new ItemRecord("kJ", "千焦", "kJ", 1e3, 0),
                new ItemRecord("cal", "卡路里", "cal", 4.184, 0),
                new ItemRecord("kcal", "千卡", "kcal", 4184.0, 0),
                new ItemRecord("Wh", "瓦时", "Wh", 3600.0, 0),
                new ItemRecord("kWh", "千瓦时", "kWh", 3.6e6, 0),
                new ItemRecord("BTU", "英热单位", "BTU", 1055.05585262, 0),
                new ItemRecord("eV", "电子伏特", "eV", 1.602176634e-19, 0));
        unitCategories.put("energy", new UnitCategory("energy", "能量换算", false, false, false, energy));

        // ===== 压力：以帕斯卡为基准 =====
        List<ItemRecord> pressure = Arrays.asList(
                new ItemRecord("Pa", "帕斯卡", "Pa", 1.0, 0),
                new ItemRecord("kPa", "千帕", "kPa", 1e3, 0),
                new ItemRecord("MPa", "兆帕", "MPa", 1e6, 0),
                new ItemRecord("bar", "巴", "bar", 1e5, 0),
                new ItemRecord("atm", "标准大气压", "atm", 101325.0, 0),
                new ItemRecord("psi", "磅力/平方英寸", "psi", 6894.757293168361, 0),
                new ItemRecord("mmHg", "毫米汞柱", "mmHg", 133.322, 0));
        unitCategories.put("pressure", new UnitCategory("pressure", "压力换算", false, false, false, pressure));

        // ===== 力：以牛顿为基准 =====
        List<ItemRecord> force = Arrays.asList(
                new ItemRecord("N", "牛顿", "N", 1.0, 0),
                new ItemRecord("kN", "千牛", "kN", 1e3, 0),
                new ItemRecord("dyn", "达因", "dyn", 1e-5, 0),
                new ItemRecord("kgf", "千克力", "kgf", 9.80665, 0),
                new ItemRecord("lbf", "磅力", "lbf", 4.4482216152605, 0));
        unitCategories.put("force", new UnitCategory("force", "力的换算", false, false, false, force));

        // ===== 角度：以弧度为基准 =====
        List<ItemRecord> angle = Arrays.asList(
                new ItemRecord("rad", "弧度", "rad", 1.0, 0),
                new ItemRecord("deg", "度", "°", Math.PI / 180.0, 0),
                new ItemRecord("grad", "百分度", "grad", 0.015707963267948967, 0),
                new ItemRecord("turn", "圈/转", "turn", 2.0 * Math.PI, 0),
                new ItemRecord("arcmin", "角分", "′", 0.0002908882086657216, 0),
                new ItemRecord("arcsec", "角秒", "″", 4.84813681109536e-06, 0));
        // Degrees are π/180 rad and a turn is 2π, so 180 ° to turn is π ÷ 2π = 0.5.
        unitCategories.put("angle", new UnitCategory("angle", "角度换算", false, false, false, angle));

        // ===== 频率：以赫兹为基准 =====
        List<ItemRecord> frequency = Arrays.asList(
                new ItemRecord("GHz", "吉赫兹", "GHz", 1e9, 0),
                new ItemRecord("MHz", "兆赫兹", "MHz", 1e6, 0),
                new ItemRecord("kHz", "千赫兹", "kHz", 1e3, 0),
                new ItemRecord("Hz", "赫兹", "Hz", 1.0, 0),
                new ItemRecord("rpm", "转/分", "rpm", 1.0 / 60.0, 0));
        // rpm counts turns per minute, so 60 rpm converts to 60 × (1/60) ÷ 1 = 1 Hz.
        unitCategories.put("frequency", new UnitCategory("frequency", "频率换算", false, false, false, frequency));

        // ===== 货币：内置静态参考汇率，以人民币（CNY）为基准中转 =====
        // factor 表示「1 该货币兑多少人民币」。
        List<ItemRecord> currency = new ArrayList<>();
        currency.add(new ItemRecord("CNY", "人民币", "¥", 1.0, 0));
        currency.add(new ItemRecord("USD", "美元", "$", 7.12, 0));      // 1 USD 约 7.12 CNY
        currency.add(new ItemRecord("EUR", "欧元", "€", 7.78, 0));      // 1 EUR 约 7.78 CNY
        currency.add(new ItemRecord("JPY", "日元", "¥", 0.047, 0));     // 1 JPY 约 0.047 CNY
        currency.add(new ItemRecord("HKD", "港币", "HK$", 0.91, 0));    // 1 HKD 约 0.91 CNY
        currency.add(new ItemRecord("GBP", "英镑", "£", 9.18, 0));      // 1 GBP 约 9.18 CNY
        currency.add(new ItemRecord("KRW", "韩元", "₩", 0.0052, 0));    // 1 KRW 约 0.0052 CNY
        currency.add(new ItemRecord("AUD", "澳元", "A$", 4.70, 0));     // 1 AUD 约 4.70 CNY
        currency.add(new ItemRecord("CAD", "加元", "C$", 5.17, 0));     // 1 CAD 约 5.17 CNY
        currency.add(new ItemRecord("SGD", "新加坡元", "S$", 5.32, 0)); // 1 SGD 约 5.32 CNY
        currency.add(new ItemRecord("CHF", "瑞士法郎", "Fr", 8.08, 0)); // 1 CHF 约 8.08 CNY
        currency.add(new ItemRecord("THB", "泰铢", "฿", 0.20, 0));      // 1 THB 约 0.20 CNY
        currency.add(new ItemRecord("INR", "印度卢比", "₹", 0.085, 0)); // 1 INR 约 0.085 CNY
        // Only the currency category is built with its fourth argument true. Conversion is the
        // same ratio as the other categories: 100 USD to CNY is 7.12 × 100 ÷ 1 = 712.
        unitCategories.put("currency", new UnitCategory("currency", "货币换算", false, true, false, currency));

        // ===== 进制换算：特殊分类，factor=0，radix 标记单位进制，按数字基数互转 =====
        List<ItemRecord> radix = Arrays.asList(
                new ItemRecord("DEC", "十进制", "DEC", 0.0, 10),
                new ItemRecord("BIN", "二进制", "BIN", 0.0, 2),
                new ItemRecord("OCT", "八进制", "OCT", 0.0, 8),
                new ItemRecord("HEX", "十六进制", "HEX", 0.0, 16));
        // The factor is 0.0 for every radix unit, so these units must never reach the ratio
        // formula in refreshDisplay, which divides by the target factor. They are converted
        // through BigInteger instead, using each unit's count as the base.
        unitCategories.put("radix",
                new UnitCategory("radix", "进制换算", false, false, true, radix));
    }

    // ---- 状态 ----
    private DropdownPopupHelper unitPicker;         // 分类单一选择（底层仍映射 categoryNames 下标）

    // 输入缓冲（由数字键直接逐位累积；进入新分类/重置时清零）——进制模式下承载该进制的数字串
    StringBuilder inputBuffer = new StringBuilder("1");

    // 进制模式：当前分类为进制时为 true，输入/显示按 radixBase 进制处理
    boolean radixMode = false;
    /**
     * appendDigit uses this base to accept or reject keys. refreshDisplay sets it from the count
     * of the selected slot's unit while the radix category is active, and back to 10 otherwise.
     */
    int radixBase = 10;

    // 四个换算目标单位的当前选择（与右栏四行按序一一对应）
    final String[] selectedUnits = new String[4];
    /**
     * Index into selectedUnits. selectCategory and the clear key reset it to 0, and refreshDisplay
     * passes it to the adapter as the highlighted row.
     */
    int selectedSlot = 0;          // 当前选中的输入参照位（键盘直接作用于它；0..3）
    /**
     * selectCategory sets this so the default 1 is replaced rather than extended by the first
     * digit or dot; resetIfReplacing clears it again.
     */
    boolean replaceInput = false; // 下一次输入是否替换当前输入

    /**
     * refreshDisplay replaces its plans list as a whole on every call, with one NamedPair per
     * slot.
     */
    private VipPlanAdapter resultAdapter;          // 右栏 4 个单位的数值显示
    private RecyclerView recyclerView;
    /**
     * selectCategory sets its text and visibility on every category switch.
     */
    private TextView noticeText;

    // 键盘数字键（按 0-9 顺序）
    private final TextView[] digitKeys = new TextView[10];
    /**
     * refreshDisplay hides this key in radix mode and shows it again for other categories; the
     * same holds for the decimal key below.
     */
    private TextView doubleZeroKey;       // 双零键
    private TextView decimalKey;          // 小数点键
    // 进制模式下展开为高位 A-F 六键
    private TextView hexKeyA, hexKeyB, hexKeyC, hexKeyD, hexKeyE, hexKeyF;
    /**
     * Does nothing for a null view; the text colour is applied only when the key is a TextView.
     */
    private static void styleKey(View key, int bgDrawable, int textColor) {
        if (key == null) return;
        key.setBackgroundResource(bgDrawable);
        if (key instanceof TextView) ((TextView) key).setTextColor(textColor);
    }

    /**
     * A disabled key is also dimmed to 30% opacity, so digits that are invalid in the current base
     * look inactive.
     */
    private static void setKeyEnabled(View key, boolean enabled) {
        if (key == null) return;
        key.setEnabled(enabled);
        key.setAlpha(enabled ? 1.0f : 0.3f);
    }

    private static void setTextSafe(TextView v, String text) { if (v != null) v.setText(text); }

    public UnitConverterActivity(Context context) { super(context); }

    /**
     * onCreate applies this category key. It stays length unless the two-argument constructor
     * receives a key that exists in unitCategories.
     */
    private String defaultUnit = "length";

    /** 携带默认分类打开换算器；未知分类时保持长度换算。 */
    public UnitConverterActivity(Context context, String defaultUnit) {
        super(context);
        // Field initializers run before this body, so an unknown key leaves length in place rather
        // than null.
        if (unitCategories.containsKey(defaultUnit)) this.defaultUnit = defaultUnit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_converter);

        View root = findViewById(R.id.root_content);
        AppUtils.setGradientBackground(root,
                GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(R.color.sunset_gradient_orange), getContext().getColor(R.color.sunset_gradient_purple)});
        AppUtils.setGradientBackground(root,
                GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(R.color.sunset_gradient_orange), getContext().getColor(R.color.sunset_gradient_purple)});

        // 单一分类选择（底部蓝色下拉 spinner_category）
        View catContainer = findViewById(R.id.spinner_category);
        // Builds the list in categoryNames order, so dropdown position i always means
        // categoryNames.get(i), and the picker listener relies on that.
        ArrayList<UnitCategory> cats = new ArrayList<>();
        for (String n : categoryNames) cats.add(unitCategories.get(n));
        List<String> catLabels = new ArrayList<>();
        for (UnitCategory c : cats) catLabels.add(c.label);

        // 下拉框内的文字与箭头视图
        TextView catTv = catContainer == null ? null : (TextView) catContainer.findViewById(R.id.tv_label);
        ImageView catArrow = catContainer == null ? null : (ImageView) catContainer.findViewById(R.id.iv_arrow);
        unitPicker = new DropdownPopupHelper(catContainer, catTv, catArrow);
        unitPicker.setItems(catLabels);
        // The dropdown reads the category list from the provider and shows names without "换算".
        unitPicker.labelProvider = new ActionListener(unitPicker, 19);
        unitPicker.labelProvider.data = cats;
        unitPicker.updateLabel();
        // The constructor only accepts known keys, so indexOf normally finds the entry; 0 is a
        // fallback.
        int initCat = categoryNames.indexOf(defaultUnit); if (initCat < 0) initCat = 0;
        unitPicker.select(initCat, false);
        // The listener is attached only after the initial select. Every later pick goes through
        // selectCategory, which resets the input for the new category.
        unitPicker.listener = i -> selectCategory(categoryNames.get(i));
        if (catContainer != null)
            catContainer.setOnClickListener(v -> unitPicker.show());

        // 右栏 4 个单位的数值显示；点击某行把它设为输入参照位
        recyclerView = findViewById(R.id.list_unit_values);
        noticeText = findViewById(R.id.tv_notice);
        resultAdapter = new VipPlanAdapter(1);
        resultAdapter.plans = new ArrayList<>();
        // Row 0 starts highlighted to match the initial selectedSlot.
        resultAdapter.selectedIndex = 0;
        // Tapping a row makes it the reference slot the keys type into (NumberBaseClickListener
        // reaches this screen through the callback's target).
        resultAdapter.clickListener = new RequestCallback(this, 14);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        int[] ids = {R.id.key_digit_0, R.id.key_digit_1, R.id.key_digit_2, R.id.key_digit_3,
                R.id.key_digit_4, R.id.key_digit_5, R.id.key_digit_6, R.id.key_digit_7,
                R.id.key_digit_8, R.id.key_digit_9};
        // Each lambda captures its own digit string, so key i always sends String.valueOf(i).
        for (int i = 0; i < 10; i++) {
            digitKeys[i] = findViewById(ids[i]);
            final String digit = String.valueOf(i);
            if (digitKeys[i] != null) digitKeys[i].setOnClickListener(v -> appendDigit(digit));
        }

        // 双零键：普通模式输入 "00"；进制模式隐藏
        doubleZeroKey = findViewById(R.id.key00);
        // 00 reaches appendDigit as a two-character string; in radix mode only its first character
        // is checked.
        if (doubleZeroKey != null) doubleZeroKey.setOnClickListener(v -> appendDigit("00"));

        // 小数点：进制模式下不启用；已有小数点时忽略
        decimalKey = findViewById(R.id.key_dot);
        // Example: right after a category switch the buffer is 1 with replaceInput set, so
        // pressing dot empties it and produces 0.; a second dot is ignored because the buffer
        // already holds one.
        if (decimalKey != null) decimalKey.setOnClickListener(v -> {
            if (radixMode) return;
            // Leaving result view or replace mode both empty the buffer first, so the 0. branch
            // below applies.
            if (showingResult) { inputBuffer = new StringBuilder(); showingResult = false; }
            resetIfReplacing();
            if (inputBuffer.length() == 0) { inputBuffer = new StringBuilder("0."); }
            else {
                if (inputBuffer.indexOf(".") >= 0) return;
                inputBuffer.append(".");
            }
            refreshDisplay();
        });

        // 清除键清空输入与运算状态
        View clear = findViewById(R.id.layout_key_clear);
        if (clear != null) clear.setOnClickListener(v -> {
            // Empties the buffer instead of writing 0. The linear branch of refreshDisplay reads
            // the failed parse as 0, and the radix branch treats an empty string as zero.
            // replaceInput is left unchanged here.
            inputBuffer = new StringBuilder(); pendingOperator = null; pendingOperand = 0.0; showingResult = false; selectedSlot = 0;
            refreshDisplay();
        });
        // 退格删末位
        View backspace = findViewById(R.id.layout_key_backspace);
        if (backspace != null) backspace.setOnClickListener(v -> {
            // The buffer is never left empty by backspace: removing the last remaining character
            // writes 0, which the next digit then replaces.
            if (inputBuffer.length() > 1) inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            else inputBuffer = new StringBuilder("0");
            refreshDisplay();
        });

        // 进制模式展开键位：A-F 六键（与 0-9 一同用于十六进制输入）
        hexKeyA = findViewById(R.id.key_hex_a);
        if (hexKeyA != null) hexKeyA.setOnClickListener(v -> appendDigit("A"));
        hexKeyB = findViewById(R.id.key_hex_b);
        if (hexKeyB != null) hexKeyB.setOnClickListener(v -> appendDigit("B"));
        hexKeyC = findViewById(R.id.key_hex_c);
        if (hexKeyC != null) hexKeyC.setOnClickListener(v -> appendDigit("C"));
        hexKeyD = findViewById(R.id.key_hex_d);
        if (hexKeyD != null) hexKeyD.setOnClickListener(v -> appendDigit("D"));
        hexKeyE = findViewById(R.id.key_hex_e);
        if (hexKeyE != null) hexKeyE.setOnClickListener(v -> appendDigit("E"));
        hexKeyF = findViewById(R.id.key_hex_f);
        if (hexKeyF != null) hexKeyF.setOnClickListener(v -> appendDigit("F"));

        // 运算键 ÷ × − + = 与 %（CalculatorKeyListener 键序 0–4 与 9；十六进制模式下输入 B–F 与 A）
        int[] operatorIds = {R.id.key_divide, R.id.key_multiply, R.id.key_minus, R.id.key_plus, R.id.key_equals};
        for (int i = 0; i < operatorIds.length; i++) findViewById(operatorIds[i]).setOnClickListener(new CalculatorKeyListener(this, i));
        findViewById(R.id.key_percent).setOnClickListener(new CalculatorKeyListener(this, 9));

        ViewUtils.attachShowListener(this);
        // 按有效默认分类建立初始状态（选分类-单位、重置为 1、刷新右栏等）
        selectCategory(defaultUnit);

        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    // ---- 输入分流：结果态下数字键判断 ----
    boolean showingResult = false;

    /**
     * Handles every digit and A–F key. In radix mode only the first character decides validity, so
     * a key outside the base does nothing. Example in binary: from 0, pressing 1 gives 1, pressing
     * 0 gives 10, and pressing 2 is ignored because Character.digit('2', 2) is -1.
     */
    public void appendDigit(String digit) {
        if (digit == null || digit.isEmpty()) return;
        // 进制模式：digit 仅接受该进制合法数字（如十六进制可输入 A-F），否则忽略
        if (radixMode) {
            if (Character.digit(digit.charAt(0), radixBase) < 0) return;
            resetIfReplacing();
            if (showingResult) { inputBuffer = new StringBuilder(); showingResult = false; }
            // A lone 0 is replaced rather than extended, so leading zeros never build up; input
            // stops growing at 64 characters.
            if (inputBuffer.length() == 0 || "0".equals(inputBuffer.toString())) inputBuffer = new StringBuilder(digit);
            else if (inputBuffer.length() < 64) inputBuffer.append(digit);
            refreshDisplay();
            return;
        }
        // 结果态先清空输入，再进入普通数字输入
        if (showingResult) { inputBuffer = new StringBuilder(); showingResult = false; }
        resetIfReplacing();
        // 00 on an empty buffer gives a single 0, and on a buffer that is exactly 0 it does
        // nothing, so the value gets no leading zeros.
        if ("00".equals(digit)) {
            if (inputBuffer.length() == 0) inputBuffer = new StringBuilder("0");
            else if (!"0".equals(inputBuffer.toString())) inputBuffer.append("00");
        } else if ("0".equals(inputBuffer.toString()) || inputBuffer.length() == 0) {
            // A lone 0 or an empty buffer is overwritten by the digit. Otherwise a single digit is
            // appended only while the buffer is shorter than 15 characters.
            inputBuffer = new StringBuilder(digit);
        } else if (inputBuffer.length() < 15) {
            inputBuffer.append(digit);
        }
        refreshDisplay();
    }

    // 二元运算：若有待定运算符则先与上一个运算数结算，再记下当前值与新运算符，输入重置为 0
    String pendingOperator = null;   // "+" "-" "*" "/"（null 表示空闲）
    /**
     * The left operand saved by applyOperator; clear and selectCategory reset it to 0.0.
     */
    double pendingOperand = 0.0;

    /**
     * Example: with buffer 8, pressing + finds nothing pending, so pendingOperand becomes 8, the
     * operator becomes +, and the buffer becomes 0. Typing 5 and pressing × then stores 8 + 5 = 13
     * as the new left operand with ×. The running total is kept only in pendingOperand, so the
     * four rows show 0 until the next digit is typed.
     */
    void applyOperator(String op) {
        try {
            // An empty buffer, for example right after clear, counts as 0.
            String cur = inputBuffer.length() == 0 ? "0" : inputBuffer.toString();
            double leftF = Double.parseDouble(cur);
            // While showingResult is true, the pending operator is not applied again; the shown
            // value simply becomes the new left operand.
            if (pendingOperator != null && !showingResult) {
                switch (pendingOperator) {
                    case "+": leftF = pendingOperand + leftF; break;
                    case "-": leftF = pendingOperand - leftF; break;
                    case "*": leftF = pendingOperand * leftF; break;
                    // 除数为 0 时结果按 0 处理
                    case "/": leftF = leftF == 0 ? 0 : pendingOperand / leftF; break;
                }
                inputBuffer = new StringBuilder(formatNumber(leftF));
            }
            pendingOperand = leftF;
            pendingOperator = op;
            showingResult = false;
            inputBuffer = new StringBuilder("0"); // 新输入为 0，刷新右栏显示
        } catch (NumberFormatException ignored) {}
        refreshDisplay();
    }

    /** 当前选中的分类逻辑名。 */
    String currentCategoryName() {
        // Falls back to the first category when the picker is not built yet or its index is out of
        // range, so refreshDisplay always gets a valid key.
        if (unitPicker == null) return categoryNames.get(0);
        int idx = unitPicker.selectedIndex;
        if (idx < 0 || idx >= categoryNames.size()) return categoryNames.get(0);
        return categoryNames.get(idx);
    }

    // 数字输入前若需替换则清零并退出替换
    void resetIfReplacing() {
        // Only empties the buffer. The callers then refill it, treating an empty buffer as the
        // start of new input.
        if (replaceInput) { inputBuffer = new StringBuilder(); replaceInput = false; showingResult = false; }
    }

    // 切换分类：取该分类前四个单位，输入值重置为 1，按需显示提示
    private void selectCategory(String name) {
        // Unknown names are ignored, leaving the current category and input unchanged.
        UnitCategory cat = unitCategories.get(name);
        if (cat == null) return;
        int catIdx = categoryNames.indexOf(name);
        // 分类变更时同步下拉显示
        if (catIdx >= 0 && unitPicker != null && unitPicker.selectedIndex != catIdx)
            unitPicker.select(catIdx, true);

        // 四目标初始化：按同一分类顺序取前四项，不足四项时重复首项，保证右栏稳定四行
        for (int s = 0; s < 4; s++) {
            // Every category in the current tables has at least four units, so the slots take the
            // first four in table order: km, hm, dam and m for length, and DEC, BIN, OCT and HEX
            // for radix. The repeat-first-unit fallback only matters for a shorter list.
            ItemRecord entry = s < cat.units.size() ? cat.units.get(s) : cat.units.get(0);
            String code = entry.label;
            selectedUnits[s] = code;
        }
        selectedSlot = 0;
        // After a switch the rows show the value 1 in the first slot's unit, and any pending
        // operation is discarded.
        inputBuffer = new StringBuilder("1");
        pendingOperator = null; pendingOperand = 0.0; showingResult = false;
        // Makes the first key press overwrite this 1 instead of appending to it.
        replaceInput = true;

        // 货币与进制分类显示说明，其余分类隐藏
        if (cat.staticRates) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText("汇率为内置静态参考汇率（2026-08），仅供参考");
        } else if (cat.radix) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText("支持二/八/十/十六进制互转，点击右侧值可切换输入进制");
        } else {
            noticeText.setVisibility(View.GONE);
            noticeText.setText("数据为内置静态参考，仅供参考");
        }
        // Must come last: it reads the new selectedUnits and is also where radixMode and the
        // keypad layout change to suit the new category.
        refreshDisplay();
    }

    // 刷新右侧四单位结果：按选中参照位的单位与当前输入换算到四个目标单位
    // 进制分类：把输入按参照位进制解析为数值，再转为四个进制的结果字符串
    void refreshDisplay() {
        // The category comes from the picker index, not from a stored name, so the picker must
        // already point at the category being shown, which selectCategory ensures before calling
        // here.
        String name = currentCategoryName();
        UnitCategory cat = unitCategories.get(name);
        if (cat == null) return;
        // The reference unit is the one in selectedSlot. If no unit matches, every linear row
        // becomes 0, temperature input is read as Celsius, and radix input is read in base 10.
        ItemRecord selected = findUnit(cat, selectedUnits[selectedSlot]);
        ArrayList<NamedPair> rows = new ArrayList<>();

        if (cat.radix) {
            // 进制模式：输入 inputBuffer 按参照位进制解析，再转为四个进制目标的字符串
            int srcRadix = selected == null ? 10 : selected.count;
            String digits = inputBuffer.toString();
            BigInteger value;
            // 空串或解析失败当 0
            if (digits != null && !digits.isEmpty()) {
                // BigInteger has no size limit, so up to 64 typed digits convert exactly. Any
                // character that is invalid for srcRadix makes the parse fail and the value 0.
                // Example: FF in the HEX slot is 255, shown as 255, 11111111, 377 and FF.
                try { value = new BigInteger(digits, srcRadix); } catch (NumberFormatException ex) { value = BigInteger.ZERO; }
            } else {
                value = BigInteger.ZERO;
            }
            for (int i = 0; i < selectedUnits.length; i++) {
                ItemRecord e = findUnit(cat, selectedUnits[i]);
                if (e == null) continue;
                // BigInteger.toString(radix) writes letter digits in lowercase, hence the
                // uppercase step below.
                String text = value == null ? "0" : value.toString(e.count);
                // 十六进制结果按大写显示
                if (e.count == 16) text = text.toUpperCase(Locale.US);
                rows.add(new NamedPair(e, text));
            }
        } else {
            double input = 0.0;
            // A buffer such as 0. parses as 0.0, while an empty buffer throws and leaves input at
            // 0.0.
            try { input = Double.parseDouble(inputBuffer.toString()); } catch (NumberFormatException ignored) {}
            for (int i = 0; i < selectedUnits.length; i++) {
                ItemRecord e = findUnit(cat, selectedUnits[i]);
                if (e == null) continue;
                String text;
                if (cat.temperature) {
                    // Temperature scales differ by an offset as well as a scale, so they cannot
                    // use a factor ratio; they go through convertTemperature using the unit
                    // labels.
                    String fromCode = selected == null ? "C" : selected.label;
                    text = formatNumber(convertTemperature(input, fromCode, e.label));
                } else {
                    // Every factor is the amount of the category's base unit in one of that unit,
                    // so the result is input × from.weight ÷ to.weight. Example: 2 mi to km is
                    // 1609.344 × 2 ÷ 1000 = 3.218688; 100 USD to EUR is 7.12 × 100 ÷ 7.78 ≈
                    // 91.5167.
                    text = formatNumber(selected == null ? 0.0 : selected.weight * input / e.weight);
                }
                rows.add(new NamedPair(e, text));
            }
        }
        // The whole row list is replaced, and notifyDataSetChanged redraws every row.
        resultAdapter.plans = rows;
        resultAdapter.selectedIndex = selectedSlot;
        resultAdapter.notifyDataSetChanged();
        // radixMode and radixBase are only updated here, after the rows are built, so appendDigit
        // always uses the base of the slot from the last refresh.
        radixMode = cat.radix;
        radixBase = radixMode && selected != null ? selected.count : 10;
        // 进制分类：隐藏小数点与 00、禁用不属于该进制的数字键；其余分类恢复
        TextView[] keys = digitKeys;
        if (!radixMode) {
            // 非进制：恢复普通数字键、小数点与 00 的可用态
            styleHexKeysDefault(); // 还原 A-F 默认配色，下次进入进制模式不残留旧选中色
            setHexKeysVisible(false); // 普通模式隐藏 A-F
            setTextSafe(doubleZeroKey, "00"); setTextSafe(decimalKey, ".");
            if (doubleZeroKey != null) doubleZeroKey.setVisibility(View.VISIBLE);
            if (decimalKey != null) decimalKey.setVisibility(View.VISIBLE);
            setKeyEnabled(doubleZeroKey, true); setKeyEnabled(decimalKey, true);
            // All ten digit keys are re-enabled, undoing any base-specific disabling left from
            // radix mode.
            for (TextView k : keys) setKeyEnabled(k, true);
        } else {
            // 进制：0-9 中仅合法位可用（如二进制仅 0/1）；小数点/00 隐藏；十六进制额外显示 A-F 六键供输入
            for (int i = 0; i <= 9; i++) setKeyEnabled(keys[i], i < radixBase);
            // A-F 仅十六进制显示，统一使用 oval_circle 背景
            if (radixBase == 16) {
                // In base 16 all ten digit keys pass i < 16, and A–F are restyled, shown, labelled
                // and enabled. Restyling is skipped when there is no Context, but the keys are
                // still shown.
                android.content.Context hctx = getContext();
                if (hctx != null) {
                    int goldHex = hctx.getResources().getColor(R.color.gold);
                    int enabledHexBg = R.drawable.oval_circle;
                    styleKey(hexKeyA, enabledHexBg, goldHex);
                    styleKey(hexKeyB, enabledHexBg, goldHex);
                    styleKey(hexKeyC, enabledHexBg, goldHex);
                    styleKey(hexKeyD, enabledHexBg, goldHex);
                    styleKey(hexKeyE, enabledHexBg, goldHex);
                    styleKey(hexKeyF, enabledHexBg, goldHex);
                }
                setHexKeysVisible(true);
                // A-F 与 0-9 同为可输入数字，固定显示 A-F
                setTextSafe(hexKeyA, "A"); setKeyEnabled(hexKeyA, true);
                setTextSafe(hexKeyB, "B"); setKeyEnabled(hexKeyB, true);
                setTextSafe(hexKeyC, "C"); setKeyEnabled(hexKeyC, true);
                setTextSafe(hexKeyD, "D"); setKeyEnabled(hexKeyD, true);
                setTextSafe(hexKeyE, "E"); setKeyEnabled(hexKeyE, true);
                setTextSafe(hexKeyF, "F"); setKeyEnabled(hexKeyF, true);
            } else {
                styleHexKeysDefault(); // 二/八/十进制下隐藏 A-F；重置配色避免残留
                setHexKeysVisible(false);
            }
            // The labels for 00 and dot are rewritten before the keys are hidden, so they are
            // correct when the keys reappear.
            setTextSafe(doubleZeroKey, "00"); setTextSafe(decimalKey, ".");
            if (doubleZeroKey != null) doubleZeroKey.setVisibility(View.GONE);
            if (decimalKey != null) decimalKey.setVisibility(View.GONE);
        }
    }

    // A-F 键还原默认配色
    private void styleHexKeysDefault() {
        // Returns without styling when there is no Context. A and F get different backgrounds from
        // B–E in this default look.
        android.content.Context hctx = getContext();
        if (hctx == null) return;
        int goldHex = hctx.getResources().getColor(R.color.gold);
        styleKey(hexKeyA, R.drawable.clear_rectangle_gold, goldHex);
        styleKey(hexKeyB, R.drawable.oval_circle, goldHex);
        styleKey(hexKeyC, R.drawable.oval_circle, goldHex);
        styleKey(hexKeyD, R.drawable.oval_circle, goldHex);
        styleKey(hexKeyE, R.drawable.oval_circle, goldHex);
        styleKey(hexKeyF, R.drawable.oval_rectangle_gray, -1);
    }

    // 进制模式显示/隐藏 A-F 六键
    private void setHexKeysVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden keys take no space in the keypad layout.
        int v = visible ? View.VISIBLE : View.GONE;
        if (hexKeyA != null) hexKeyA.setVisibility(v);
        if (hexKeyB != null) hexKeyB.setVisibility(v);
        if (hexKeyC != null) hexKeyC.setVisibility(v);
        if (hexKeyD != null) hexKeyD.setVisibility(v);
        if (hexKeyE != null) hexKeyE.setVisibility(v);
        if (hexKeyF != null) hexKeyF.setVisibility(v);
    }

    // 温度仿射换算：先转摄氏度（公共基准），再转目标，避免各单位独立因子无法表达偏移量
    static double convertTemperature(double v, String fromCode, String toCode) {
        // Example: 212 °F to K gives c = (212 − 32) × 5/9 = 100, then 100 + 273.15 = 373.15. An
        // unknown source or target code returns NaN, which formatNumber prints as NaN.
        double c;
        switch (fromCode) {
            case "C": c = v; break;
            case "F": c = (v - 32) * 5 / 9; break;
            case "K": c = v - 273.15; break;
            case "R": c = (v - 491.67) * 5 / 9; break; // 兰氏度：C = (R - 491.67)*5/9
            case "Re": c = v * 5 / 4; break;           // 列氏度：C = Re*5/4
            default: return Double.NaN;
        }
        if (Double.isNaN(c)) return Double.NaN;
        switch (toCode) {
            case "C": return c;
            case "F": return c * 9 / 5 + 32;
            case "K": return c + 273.15;
            case "R": return c * 9 / 5 + 491.67;
            case "Re": return c * 4 / 5;
            default: return Double.NaN;
        }
    }

    /**
     * Formats a value for a result row. NaN and infinities print as Java writes them, and zero
     * prints as 0. Magnitudes of 1e15 and above, or below 1e-8, use scientific notation with at
     * most six fraction digits; the rest use ten significant digits with trailing zeros removed.
     */
    static String formatNumber(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return String.valueOf(v);
        if (v == 0.0) return "0";
        double a = Math.abs(v);
        // Example: 1e-9 formats as 1.000000e-09, and the regex strips .000000 to give 1e-09;
        // 1.5e20 becomes 1.500000e+20 and then 1.5e+20.
        if (a >= 1e15 || a < 1e-8) {
            // 科学计数法：去掉尾数末尾多余的 0
            return String.format(Locale.US, "%.6e", v).replaceAll("\\.?0+e", "e");
        }
        // %.10g switches to exponent form by itself outside 1e-4 to 1e10. For example,
        // 1234567890123 becomes 1.234567890e+12 and then 1.23456789e+12, and 0.00001 ends as
        // 1e-05.
        String s = String.format(Locale.US, "%.10g", v);
        if (s.indexOf('e') >= 0) s = s.replaceAll("\\.?0+e", "e");
        else if (s.indexOf('.') >= 0) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }

    /**
     * Linear search by label that returns null when nothing matches. refreshDisplay skips such
     * target rows and falls back to defaults for such a reference unit.
     */
    static ItemRecord findUnit(UnitCategory cat, String code) {
        for (ItemRecord u : cat.units) if (u.label.equals(code)) return u;
        return null;
    }
}
