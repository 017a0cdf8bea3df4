/*
 * Declares an empty interface without methods, so implementing it adds no behavior.
 */
package com.galderix.kit.base;

public interface SignalInterface {
}
