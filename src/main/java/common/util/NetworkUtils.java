package common.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

// The device's network addresses, read from its interfaces
public final class NetworkUtils {
    // The hardware address of the named interface as AA:BB:..., or "" when it has none
    public static String getMacAddress(String interfaceName) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(interfaceName);
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : mac) {
                if (buf.length() > 0) {
                    buf.append(':');
                }
                buf.append(String.format("%02X", b));
            }
            return buf.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    // The first address of a non-loopback interface, IPv4 or IPv6, or "" when there is none
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String text = address.getHostAddress();
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
