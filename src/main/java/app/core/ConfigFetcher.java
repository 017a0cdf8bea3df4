/*
 * Immutable pair of two strings, a key and a value; the constructor accepts nulls without
 * checking.
 */
package app.core;

/**
 * 功能：
 * 表示一对键值对（key-value），其中key是键，value是值
 */
public final class ConfigFetcher {
    public final String key, value;

    public ConfigFetcher(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
