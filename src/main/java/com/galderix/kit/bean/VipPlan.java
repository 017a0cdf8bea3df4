/*
 * Price plan record with only the implicit no-argument constructor and setters, so instances are
 * filled field by field. Its only logic turns the two double prices into display strings and
 * treats a day count of -1 as a plan without end.
 */
package com.galderix.kit.bean;

import java.util.Locale;

public class VipPlan {

    private String sku;
    private String title;
    private String desc;

    private double price;
    //原价
    private double original;

    private int days;
    private int hot;
    private String tag;
    private int sort;

    /**
     * Whole numbers lose the decimal part and all others get exactly two places: 30.0 becomes
     * "30", 29.9 becomes "29.90" and 19.999 rounds to "20.00". Locale.CHINA keeps the decimal
     * separator a dot whatever the device locale.
     */
    private static String formatDouble(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.CHINA, "%.2f", value);
    }

    public String formatOriginal() {
        return formatDouble(original);
    }

    public String formatPrice() {
        return formatDouble(price);
    }

    public int getDays() {
        return days;
    }

    public String getDesc() {
        return desc;
    }

    public int getHot() {
        return hot;
    }

    public double getOriginal() {
        return original;
    }

    public double getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public int getSort() {
        return sort;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the exact value -1 counts, so 0 and other negative values are not treated as forever.
     */
    public boolean isForever() {
        return days == -1;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setOriginal(double original) {
        this.original = original;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
