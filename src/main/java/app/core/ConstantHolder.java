/*
 * Holds one shared ConstantValue, built with 0 when the class is loaded.
 */
package app.core;

public abstract class ConstantHolder {
    public static final ConstantValue instance = new ConstantValue(0);
}
