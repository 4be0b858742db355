/*
 * Turns the int form of an IPv4 address that WifiManager's DhcpInfo gives (lowest byte first)
 * into dotted text.
 */
package com.android.utilkit;

public class IpUtil {

  /**
   * For example 0x0101A8C0 gives "192.168.1.1".
   */
  public static String intToIp(int ip) {
    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
  }
}
