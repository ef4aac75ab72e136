package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.sysinfo.PermissionUtil;
import cn.zenbedex.android.core.sysinfo.ProviderFactory;
import cn.zenbedex.android.core.sysinfo.StringUtil;
import cn.zenbedex.android.core.sysinfo.SystemUtils;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceInfo {

    @TargetApi(9)
    static String getMacByHost(String str) {
        String mac = "";
        try {
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(InetAddress.getByName(str));
            if (byInetAddress != null) {
                mac = StringUtil.toHex(byInetAddress.getHardwareAddress());
            }
        } catch (Exception e) {
        }
        return mac;
    }

    static String getDnsServers(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        String str = "";
        int i = 0;
        if (PermissionUtil.isSdkAtLeast(21) && PermissionUtil.hasPermission(context, "")) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (!(networkInfo == null || networkInfo.getType() != activeNetworkInfo.getType())) {
                        for (InetAddress dnsServer : connectivityManager.getLinkProperties(network).getDnsServers()) {
                            String hostAddress = dnsServer.getHostAddress();
                            if (str.length() > 0) {
                                str = new StringBuilder(String.valueOf(str)).append(decryptString("", 64)).toString();
                            }
                            str = new StringBuilder(String.valueOf(str)).append(hostAddress).toString();
                        }
                    }
                }
            }
            return str;
        } else if (PermissionUtil.hasPermission(context, "") && wifiManager.isWifiEnabled()) {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            str = new StringBuilder(String.valueOf(str)).append(StringUtil.intToIp(dhcpInfo.dns1)).toString();
            return new StringBuilder(String.valueOf(str)).append(decryptString("", 123)).append(StringUtil.intToIp(dhcpInfo.dns2)).toString();
        } else {
            String command;
            while (i < 2) {
                if (i == 0) {
                    command = decryptString("", 23);
                } else {
                    command = decryptString("", 55);
                }
                str = new StringBuilder(String.valueOf(str)).append(SystemUtils.execCommand(command)).toString();
                if (i == 0) {
                    str = new StringBuilder(String.valueOf(str)).append(decryptString("", 25)).toString();
                }
                i++;
            }
            return str;
        }
    }

    static Map getInterfaceInfo(Context context, String... keys) {
        String substring;
        Map hashMap = new HashMap();
        if (!PermissionUtil.hasPermission(context, "")) {
            return hashMap;
        }
        List arrayList = new ArrayList();
        try {
            String lastAddress = "";
            String addressList = "";
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                String name = networkInterface.getName();
                arrayList.add(name);
                lastAddress = "";
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        lastAddress = inetAddress.getHostAddress();
                        if (StringUtil.isIp(lastAddress)) {
                            addressList = new StringBuilder(String.valueOf(addressList)).append(lastAddress).append(decryptString("", 65)).toString();
                        }
                    }
                }
                if (DeviceKeys.KEY_PRIMARY.equals(name)) {
                    hashMap.put(DeviceKeys.KEY_THIRD, getAddressPrefixes(networkInterface));
                    hashMap.put(DeviceKeys.KEY_PRIMARY, lastAddress);
                } else if (DeviceKeys.KEY_SECONDARY.equals(name)) {
                    hashMap.put(DeviceKeys.KEY_FOURTH, getAddressPrefixes(networkInterface));
                    hashMap.put(DeviceKeys.KEY_SECONDARY, lastAddress);
                }
            }
            if (DeviceKeys.KEY_NETWORK_TYPE.equals(keys[0])) {
                if (!StringUtil.isEmpty(addressList)) {
                    addressList = addressList.substring(0, addressList.length() - 1);
                }
                hashMap.put(DeviceKeys.KEY_NETWORK_TYPE, addressList);
            } else if (DeviceKeys.KEY_CACHED_ID.equals(keys[0])) {
                substring = arrayList.toString();
                hashMap.put(DeviceKeys.KEY_CACHED_ID, substring.substring(1, substring.length() - 1));
            }
        } catch (SocketException e) {
        }
        return hashMap;
    }

    @TargetApi(9)
    private static String getAddressPrefixes(NetworkInterface networkInterface) {
        String str = "";
        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
            if (StringUtil.isIp(interfaceAddress.getAddress().getHostAddress())) {
                str = new StringBuilder(String.valueOf(str)).append(StringUtil.prefixLengthToString(interfaceAddress.getNetworkPrefixLength())).append(new StringBuilder(String.valueOf(decryptString("", 92))).append("").toString()).toString();
            }
        }
        if (str.length() > 1) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    static String getPlaceholder(Context context) {
        return "";
    }

    static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            return HelperJNI.simplemd5(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    // Hashes the last (up to) 256 bytes of the installed APK.
    static String getApkMd5(Context context) {
        System.currentTimeMillis();
        String packageResourcePath = context.getPackageResourcePath();
        int i = 256;
        FileInputStream fileInputStream = null;
        try {
            byte[] buffer = new byte[256];
            fileInputStream = new FileInputStream(new File(packageResourcePath));
            int available = fileInputStream.available();
            if (available < 256) {
                i = available;
            }
            fileInputStream.skip((long) (available - i));
            int read = fileInputStream.read(buffer, 0, i);
            if (i == read) {
                String simplemd5 = HelperJNI.simplemd5(buffer);
                fileInputStream.close();
                return simplemd5;
            }
            fileInputStream.close();
            return "";
        } catch (Exception e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
            }
            return "";
        }
    }

    static int getRootPackageFlags(Context context) {
        int i = 0;
        String decryptString = decryptString("", 62);
        String decryptString2 = decryptString("", 20);
        PackageManager packageManager = context.getPackageManager();
        try {
            if (decryptString.equals(packageManager.getPackageInfo(decryptString, 0).packageName)) {
                i = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            if (decryptString2.equals(packageManager.getPackageInfo(decryptString2, 0).packageName)) {
                i |= 256;
            }
        } catch (PackageManager.NameNotFoundException e2) {
        }
        return i;
    }

    // Looks for known frames in the current call stack and reports them as bit flags.
    static int getStackTraceFlags() {
        int i = 0;
        try {
            throw new Exception(decryptString("", 97));
        } catch (Exception e) {
            int count = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (decryptString("", 106).equals(stackTraceElement.getClassName()) && decryptString("", 28).equals(stackTraceElement.getMethodName())) {
                    i |= 2;
                }
                if (decryptString("", 1).equals(stackTraceElement.getClassName()) && decryptString("", 93).equals(stackTraceElement.getMethodName())) {
                    i |= 4;
                }
                if (decryptString("", 36).equals(stackTraceElement.getClassName())) {
                    count++;
                    if (count == 2) {
                        i |= 512;
                    }
                }
                if (decryptString("", 11).equals(stackTraceElement.getClassName()) && decryptString("", 40).equals(stackTraceElement.getMethodName())) {
                    i |= 1024;
                }
            }
            return i;
        }
    }

    // Scans the mapped files of this process and reports matches as bit flags.
    static int getProcMapsFlags() {
        int i = 0;
        try {
            HashSet hashSet = new HashSet();
            String str = decryptString("", 101) + android.os.Process.myPid() + decryptString("", 92);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(str), decryptString("", 122)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.endsWith(decryptString("", 52)) || readLine.endsWith(decryptString("", 67))) {
                    hashSet.add(readLine.substring(readLine.lastIndexOf(decryptString("", 66)) + 1));
                }
            }
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                String fileName = (String) it.next();
                if (fileName.toLowerCase().contains(decryptString("", 94))) {
                    i |= 8;
                }
                if (fileName.contains(decryptString("", 45))) {
                    i |= 2048;
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
        }
        return i;
    }

    static int getEnvFlags(Context context) {
        return ProviderFactory.getInstance().getFlags(context);
    }

    static int getBoxFlag() {
        return BoxUtil.box3(2333);
    }

    static String getFileNamesMd5() {
        StringBuilder stringBuilder = new StringBuilder();
        File file = new File(decryptString("", 51));
        String decryptString = decryptString("", 39);
        String[] list = file.list();
        if (list == null) {
            return stringBuilder.toString();
        }
        for (String str : list) {
            if (str != null && str.endsWith(decryptString)) {
                str = new String(str);
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(decryptString("", 92));
                }
                stringBuilder.append(str.substring(0, str.length() - 4));
            }
        }
        return HelperJNI.simplemd5(stringBuilder.toString().getBytes());
    }

    static String getBaseBandVersion() {
        try {
            String[] split = HelperJNI.getBaseBand().split(decryptString("", 116));
            if (split.length == 1) {
                return split[0];
            }
            if (split.length < 2) {
                return "";
            }
            if (split[0].equals(split[1])) {
                return split[0];
            }
            return new StringBuilder(String.valueOf(split[0])).append(decryptString("", 47)).append(split[1]).toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String getBluetoothMac(Context context) {
        if (PermissionUtil.hasPermission(context, "")) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                return "";
            }
            return defaultAdapter.getAddress();
        }
        return "";
    }

    public static String getAppInfo(Context context) {
        try {
            String packageName = context.getPackageName();
            String str = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return new StringBuilder(String.valueOf(packageName)).append(decryptString("", 3)).append(str).toString();
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes a hex-encoded string, then undoes a rolling XOR keyed by k.
    public static String decryptString(String val, int k) {
        try {
            int len = val.length() / 2;
            char[] charArray = val.toCharArray();
            byte[] decode_hex = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                decode_hex[i] = (byte) (("".indexOf(charArray[pos]) << 4) | "".indexOf(charArray[pos + 1]));
            }
            k ^= 49;
            int length = decode_hex.length;
            decode_hex[0] = (byte) (decode_hex[0] ^ 40);

            byte prev = decode_hex[0];
            for (int i = 1; i < length; i++) {
                byte prev1 = prev;
                prev = decode_hex[i];
                decode_hex[i] = (byte) (prev1 ^ (k ^ decode_hex[i]));
            }

            String str = new String(decode_hex, "");
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
