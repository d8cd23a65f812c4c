/*
 * Finds a local IPv4 address for the reports by walking the network interfaces, logging any lookup
 * failure and returning "".
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtils {

    /**
     * The device's first non-loopback IPv4 address, "" when it has none.
     */
    public static String getIP(Context context) {
        try {
            // Interfaces and their addresses are visited in the order the system lists them, and
            // the first match wins. IPv6 and loopback addresses are passed over.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The error is only logged, and control falls through to the "" result.
            Logger.e(e);
        }
        return "";
    }
}
