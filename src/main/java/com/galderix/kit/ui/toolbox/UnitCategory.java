/*
 * Bundles a conversion category's id, label, three mode flags and unit list into public final
 * fields, each set once by the constructor.
 */
package com.galderix.kit.ui.toolbox;

import java.util.List;

/** 换算分类：名称、是否温度、是否静态汇率、是否进制换算，及其单位表。 */
public final class UnitCategory {
    public final String id;
    public final String label;
    public final boolean temperature;
    public final boolean staticRates;
    public final boolean radix;
    public final List<ItemRecord> units;

    public UnitCategory(String id, String label, boolean temperature, boolean staticRates, boolean radix, List<ItemRecord> units) {
        this.id = id;
        this.label = label;
        this.temperature = temperature;
        this.staticRates = staticRates;
        this.radix = radix;
        // Kept as passed, not copied; later changes to the caller's list show here.
        this.units = units;
    }
}
