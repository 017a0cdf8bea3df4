/*
 * A DataBinder that always reports JavaVersion.V56 as its type and Descriptors.DEFAULT as its
 * descriptor. The public settings field is left for callers to assign.
 */
package proto;

import app.version.JavaVersion;

import binding.DataBinder;

import descriptor.Descriptor;
import descriptor.Descriptors;

import model.ConfigFetcher;

public final class ProtoMapper extends DataBinder {
    public ConfigFetcher settings;

    @Override
    public final JavaVersion getType() {
        return JavaVersion.V56;
    }

    @Override
    public final Descriptor getDescriptor() {
        return Descriptors.DEFAULT;
    }
}
