package com.galderix.kit.ui.toolbox;

/**
 * 换算单位：代码、名称、符号，以及换算到分类基准单位的系数；进制分类用 radix 标记进制。
 * 温度单位没有系数，按代码（C/F/K…）换算。
 */
public final class UnitEntry {
    public final String code;
    public final String name;
    public final String symbol;
    public final double factor;
    public final int radix;

    public UnitEntry(String code, String name, String symbol, double factor, int radix) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
        this.factor = factor;
        this.radix = radix;
    }

    public UnitEntry(String code, String name, String symbol) {
        this(code, name, symbol, 0.0, 0);
    }
}
