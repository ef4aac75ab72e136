// The SDK's network interface keys read by DeviceInfo.getInterfaceInfo.
package cn.zenbedex.android.core.device;

public class DeviceKeys {
    public static final String KEY_PRIMARY = "wlan0";
    public static final String KEY_SECONDARY = "eth0";
    public static final String KEY_THIRD = "wlan0_mask";
    public static final String KEY_FOURTH = "eth0_mask";
    public static final String KEY_NETWORK_TYPE = "ips";
    public static final String KEY_CACHED_ID = "ifaces";
}
