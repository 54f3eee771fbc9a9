/*
 * Finds a hardware address by walking the network interfaces that are up and not loopback. It
 * takes the first interface that carries a non-loopback IPv4 address and formats its bytes as
 * colon-separated uppercase hex pairs. Any exception is logged and yields an empty string.
 */
package com.torronex.common.utils.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 系统信息
 */
public class SystemUtils {
    /**
     * MAC of the interface that holds the local (non-loopback IPv4) address, as "AA:BB:CC:DD:EE:FF";
     * "" when none is found.
     */
    public static String getLocalMacAddressFromIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback() || !ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!(address instanceof Inet4Address) || address.isLoopbackAddress()) {
                        continue;
                    }
                    // The address belongs to the interface, not to the IP. An interface without
                    // one is left after its first IPv4 match, and the search moves to the next
                    // interface.
                    byte[] mac = ni.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        break;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // %02X prints a byte's unsigned value as two digits; for example, byte -86
                        // gives "AA".
                        sb.append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            LogUtils.e("SystemUtils", "获取MAC失败[" + e.getMessage() + "]");
        }
        // Reached when no interface qualifies or an exception occurred.
        return "";
    }
}
