// The SDK's string helpers (hex, IPv4 addresses, net masks).
package cn.zenbedex.android.core.sysinfo;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // colon-separated hex, as MAC addresses are written
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // the int Android gives for an IPv4 address (lowest byte first)
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    public static boolean isIp(String s) {
        return s != null && s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }

    // IPv4 net mask of a prefix length, e.g. 24 -> 255.255.255.0
    public static String prefixLengthToString(short prefix) {
        int mask = prefix <= 0 ? 0 : -1 << (32 - Math.min(prefix, (short) 32));
        return ((mask >>> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }
}
