/*
 * ComponentBase subclass that reports version V57 and carries a PropertyBag.
 */
package app.model;

import app.component.ComponentBase;
import app.property.PropertyBag;
import app.version.JavaVersion;

public final class ValueModel extends ComponentBase {
    public PropertyBag descriptor;

    @Override
    public final JavaVersion getVersion() {
        return JavaVersion.V57;
    }
}
