/*
 * Value object pairing an address, proxy and socket address; two routes are equal when all three
 * fields match, and hashCode combines the same three fields so equal routes hash alike.
 */
package app.bridge;

import checks.ObjectChecks;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
  public final Address address;
  public final Proxy proxy;
  public final InetSocketAddress socketAddress;

  public Route(Address address, Proxy proxy, InetSocketAddress socketAddress) {
    // Only socketAddress is checked for null; address and proxy are stored as given.
    ObjectChecks.checkNotNull(socketAddress, "socketAddress");
    this.address = address;
    this.proxy = proxy;
    this.socketAddress = socketAddress;
  }

  @Override public boolean equals(Object obj) {
    if (obj instanceof Route) {
      Route other = (Route) obj;
      return ObjectChecks.areEqual(other.address, address)
          && ObjectChecks.areEqual(other.proxy, proxy)
          && ObjectChecks.areEqual(other.socketAddress, socketAddress);
    }
    return false;
  }

  @Override public int hashCode() {
    int result = 17;
    result = 31 * result + address.hashCode();
    result = 31 * result + proxy.hashCode();
    result = 31 * result + socketAddress.hashCode();
    return result;
  }

  @Override public String toString() {
    // Shows only the socket address, so routes that differ in address or proxy print alike.
    return "Route{" + socketAddress + "}";
  }
}
