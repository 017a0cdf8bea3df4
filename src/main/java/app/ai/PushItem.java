/*
 * Marker type whose only effect is to make implementations serializable.
 */
package app.ai;

import java.io.Serializable;

public interface PushItem extends Serializable {}
