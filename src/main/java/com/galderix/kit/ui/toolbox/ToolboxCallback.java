/*
 * Declares an empty interface with no methods or constants to implement.
 */
package com.galderix.kit.ui.toolbox;

public interface ToolboxCallback {}
