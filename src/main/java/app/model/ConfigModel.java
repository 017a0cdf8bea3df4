/*
 * DataBinder subclass that reports version V57 and the shared DefaultPool descriptor, and carries
 * a ValueHolder of settings.
 */
package app.model;

import app.binding.DataBinder;
import app.descriptor.Descriptor;
import app.pool.DefaultPool;
import app.property.ValueHolder;
import app.version.JavaVersion;

public final class ConfigModel extends DataBinder {
    public ValueHolder settings;

    @Override
    public final JavaVersion getVersion() {
        return JavaVersion.V57;
    }

    @Override
    public final Descriptor getDescriptor() {
        return DefaultPool.DEFAULT;
    }
}
