/*
 * Describes one price offer from a shopping platform for display. It holds a name, an optional
 * key, an int logo reference, an int theme colour, a price text and an optional link.
 */
package com.galderix.kit.bean;

public class ShoppingDiscountBean {

    private String platformName;
    private String platformKey;
    private int logoRes;
    private int themeColor;
    private String price;
    private String url;

    /**
     * Shortcut for offers without a key or link. It delegates with platformKey and url set to
     * null, so callers must check both before using them.
     */
    public ShoppingDiscountBean(String platformName, int logoRes, int themeColor, String price) {
        this(platformName, null, logoRes, themeColor, price, null);
    }

    public int getLogoRes() {
        return logoRes;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPrice() {
        return price;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getUrl() {
        return url;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores every value as given. price stays a String, so any formatting it contains is kept
     * unchanged.
     */
    public ShoppingDiscountBean(String platformName, String platformKey, int logoRes, int themeColor, String price, String url) {
        this.platformName = platformName;
        this.platformKey = platformKey;
        this.logoRes = logoRes;
        this.themeColor = themeColor;
        this.price = price;
        this.url = url;
    }
}
