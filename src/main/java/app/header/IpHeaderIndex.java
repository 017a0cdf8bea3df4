/*
 * Raw HashMap subclass that adds no fields or behavior of its own.
 */
package app.header;

import java.util.HashMap;

public final class IpHeaderIndex extends HashMap {
}
