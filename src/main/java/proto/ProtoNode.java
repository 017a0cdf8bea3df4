/*
 * A ComponentBase that always reports JavaVersion.V56 as its type and carries one public Node for
 * callers to set.
 */
package proto;

import app.version.JavaVersion;

import component.ComponentBase;

import model.Node;

public final class ProtoNode extends ComponentBase {

    public Node node;

    @Override
    public final JavaVersion getType() {
        return JavaVersion.V56;
    }
}
