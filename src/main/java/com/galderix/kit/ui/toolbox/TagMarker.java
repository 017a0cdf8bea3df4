package com.galderix.kit.ui.toolbox;

// Marker interface without members.
public interface TagMarker {
}
