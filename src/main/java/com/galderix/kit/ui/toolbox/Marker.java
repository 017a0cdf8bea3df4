/*
 * Empty interface declaring no methods; implementing it adds no behaviour.
 */
package com.galderix.kit.ui.toolbox;

public interface Marker {

}
