/*
 * Abstract base whose constructor passes null up to the NullableBase constructor.
 */
package app.core;

public abstract class NullableBaseStats extends NullableBase {

    protected NullableBaseStats() {
        super(null);
    }

}
