/*
 * Enum of five region constants: China, Global, Europe, Russia and India.
 */
package app.core;

public enum Region {
    China, Global, Europe, Russia, India
}
