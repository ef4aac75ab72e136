package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.zenbedex.android.core.AppState;
import cn.zenbedex.android.core.config.ProfileConfig;
import cn.zenbedex.android.core.collect.ClassNameCollector;
import cn.zenbedex.android.core.collect.WifiScanCollector;
import cn.zenbedex.android.core.sysinfo.HardwareChecker;
import cn.zenbedex.android.core.sysinfo.InstalledAppChecker;
import cn.zenbedex.android.core.sysinfo.PackageChecker;
import cn.zenbedex.android.core.sysinfo.PermissionUtil;
import cn.zenbedex.android.core.sysinfo.PrefsHelper;
import cn.zenbedex.android.core.sysinfo.ShellUtil;
import cn.zenbedex.android.core.sysinfo.SsidChecker;
import cn.zenbedex.android.core.sysinfo.StringUtil;
import cn.zenbedex.android.core.sysinfo.SystemUtils;
import cn.zenbedex.android.core.sysinfo.WifiSsidChecker;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {
    private static final String valueSeparator;
    public static final String KEY_PRIMARY;
    public static final String KEY_SECONDARY;
    public static final String KEY_CACHED_ID;
    public static final String KEY_NETWORK_TYPE;
    public static final String KEY_THIRD;
    public static final String KEY_FOURTH;
    public static String cachedDeviceId;
    public static int infoFlags;
    private static final String batteryIntentAction;
    private static final String[] rootPaths;

    static String emptyValue() {
        return joinValues();
    }

    static String placeholderValue(Context context) {
        return joinValues();
    }

    static String getBuildInfo() {
        int sdkInt = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String shortModel = model == null || model.length() <= 30 ? model : model.substring(0, 30);
        String product = Build.PRODUCT;
        String brand = Build.BRAND;
        String shortBrand = brand == null || brand.length() <= 30 ? brand : brand.substring(0, 30);
        String serial = Build.SERIAL;
        String display = Build.DISPLAY;
        String host = Build.HOST;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String shortHardware = hardware == null || hardware.length() <= 30 ? hardware : hardware.substring(0, 30);
        String tags = Build.TAGS;
        return joinValues(sdkInt, release, shortModel, product, shortBrand, serial, display, host, device, shortHardware, tags);
    }

    static String getTelephonyInfo(Context context, TelephonyManager tm) {
        if (!PermissionUtil.hasPermission(context, "")) {
            String availFlag = (String) PrefsHelper.getPref(context, decodeString("", 33), "");
            if (availFlag == "") {
                try {
                    Thread.sleep(500L);
                    PrefsHelper.setPref(context, decodeString("", 4), decodeString("", 85));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (PermissionUtil.hasPermission(context, "")) {
            String softwareVersion = tm.getDeviceSoftwareVersion();
            Map infoMap = TelephonyInfoHelper.collectDeviceInfo(context, tm);
            return joinValues(infoMap.get(TelephonyInfoHelper.infoKeys[1]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[2]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[3]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[4]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[5]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[6]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[7]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[8]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[9]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[10]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[11]),
                    infoMap.get(TelephonyInfoHelper.infoKeys[12]), softwareVersion);
        }
        return null;
    }

    static String getWifiInfo(Context context, WifiManager wm) {
        String ipAddress = "";
        String mac = "";
        String ssid = "";
        String bssid = "";
        int gateway = 0;
        int netmask = 0;
        if (PermissionUtil.hasPermission(context, "") && wm.isWifiEnabled()) {
            WifiInfo wi = wm.getConnectionInfo();
            DhcpInfo info = wm.getDhcpInfo();
            ipAddress = StringUtil.intToIp(wi.getIpAddress());
            DeviceInfoCollector.sendAsync(context, ipAddress);
            if (PermissionUtil.isSdkFeatureAvailable(23)) {
                mac = wi.getMacAddress();
            } else {
                mac = DeviceInfo.getMacByHost(ipAddress);
            }

            ssid = wi.getSSID();
            bssid = wi.getBSSID();
            gateway = info.gateway;
            netmask = info.netmask;
        }

        if (StringUtil.isEmpty(mac)) {
            String cmd = decodeString("", 120);
            String cmd1 = decodeString("", 103);
            mac = ShellUtil.exec(cmd);
            if (StringUtil.isEmpty(mac)) {
                mac = ShellUtil.exec(cmd1);
            }
        }

        return joinValues(ipAddress, TextUtils.isEmpty(mac) ? SystemUtils.getMacAddress() : mac, ssid, bssid, gateway, netmask);
    }

    static String getProxyInfo(Context context) {
        String proxyHost = "";
        int proxyPort = -1;
        if (PermissionUtil.isSdkAtLeast(14)) {
            proxyHost = System.getProperty(decodeString("", 4));
            String portStr = System.getProperty(decodeString("", 9));
            if (portStr == null || "".equals(portStr)) {
                portStr = decodeString("", 116);
            }

            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        return !StringUtil.isEmpty(proxyHost) ? proxyHost + decodeString("", 86) + proxyPort : "";
    }

    static String getNetworkInfo(Context ctx, ConnectivityManager cm, WifiManager wm) {
        return DeviceInfo.getDnsServers(ctx, cm, wm);
    }

    static WifiScanCollector getWifiScanResults(Context context, WifiManager wm) {
        if (ProfileConfig.collectionDisabled) {
            return null;
        } else if (PermissionUtil.hasAnyPermission(context, "", "")) {
            try {
                List scanResults = wm.getScanResults();
                int len = scanResults.size();
                if (scanResults != null && len != 0) {
                    if (len > 10) {
                        len = 10;
                    }

                    WifiScanCollector collector = new WifiScanCollector();

                    for (int i = 0; i < len; ++i) {
                        collector.add(((ScanResult) scanResults.get(i)).BSSID, ((ScanResult) scanResults.get(i)).SSID, ((ScanResult) scanResults.get(i)).level);
                    }

                    return collector;
                } else {
                    return new WifiScanCollector();
                }
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    static String getCachedIds(Context ctx) {
        String result = "";
        String priPhoneIds = "";
        String secPhoneIds = "";
        Map m = DeviceInfo.getInterfaceInfo(ctx, KEY_PRIMARY, KEY_SECONDARY);
        if (m != null && !m.isEmpty()) {
            priPhoneIds = (String) m.get(KEY_PRIMARY);
            secPhoneIds = (String) m.get(KEY_SECONDARY);
        }

        if (priPhoneIds != null || secPhoneIds != null) {
            if (StringUtil.isEmpty(priPhoneIds)) {
                priPhoneIds = "";
            }

            if (StringUtil.isEmpty(priPhoneIds)) {
                if (StringUtil.isEmpty(secPhoneIds)) {
                    result = "";
                } else {
                    result = secPhoneIds;
                }
            } else {
                result = priPhoneIds + (StringUtil.isEmpty(secPhoneIds) ? "" : decodeString("", 62) + secPhoneIds);
            }
        }

        String priExt = "";
        if (!StringUtil.isEmpty(result)) {
            String secExt = (String) m.get(KEY_THIRD);
            String thirdExt = (String) m.get(KEY_FOURTH);
            if (StringUtil.isEmpty(secExt)) {
                secExt = "";
            }

            if (StringUtil.isEmpty(thirdExt)) {
                thirdExt = "";
            }

            if (!StringUtil.isEmpty(secExt)) {
                thirdExt = StringUtil.isEmpty(thirdExt) ? "" : decodeString("", 61) + thirdExt;
            }

            priExt = secExt + thirdExt;
        }

        return joinValues();
    }

    static String getCachedId(Context ctx) {
        Map m = DeviceInfo.getInterfaceInfo(ctx, KEY_CACHED_ID);
        return m != null && !m.isEmpty() ? (String) m.get(KEY_CACHED_ID) : "";
    }

    static String getNetworkType(Context context, ConnectivityManager cm) {
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        String networkType = "";
        String deviceId = "";
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == 0) {
                Map ext = DeviceInfo.getInterfaceInfo(context, KEY_NETWORK_TYPE);
                if (ext != null && !ext.isEmpty()) {
                    deviceId = (String) ext.get(KEY_NETWORK_TYPE);
                }

                switch (mNetworkInfo.getSubtype()) {
                    case 1:
                        networkType = decodeString("", 39);
                        break;
                    case 2:
                        networkType = decodeString("", 39);
                        break;
                    case 3:
                        networkType = decodeString("", 5);
                        break;
                    case 4:
                        networkType = decodeString("", 39);
                        break;
                    case 5:
                        networkType = decodeString("", 5);
                        break;
                    case 6:
                        networkType = decodeString("", 5);
                        break;
                    case 7:
                        networkType = decodeString("", 5);
                        break;
                    case 8:
                        networkType = decodeString("", 5);
                        break;
                    case 9:
                        networkType = decodeString("", 5);
                        break;
                    case 10:
                        networkType = decodeString("", 5);
                        break;
                    case 11:
                        networkType = decodeString("", 39);
                        break;
                    case 12:
                        networkType = decodeString("", 5);
                        break;
                    case 13:
                        networkType = decodeString("", 87);
                        break;
                    case 14:
                        networkType = decodeString("", 5);
                        break;
                    case 15:
                        networkType = decodeString("", 5);
                        break;
                    case 16:
                        networkType = decodeString("", 39);
                        break;
                    case 17:
                        networkType = decodeString("", 39);
                        break;
                    case 18:
                        networkType = decodeString("", 83);
                        break;
                    default:
                        networkType = decodeString("", 17);
                }
            } else {
                networkType = mNetworkInfo.getTypeName();
            }
        }

        return joinValues();
    }

    static String getTimeInfo() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long uptime = SystemClock.uptimeMillis();
        return joinValues(System.currentTimeMillis(), elapsedRealtime, uptime);
    }

    static boolean hasSuBinary() {
        String[] su_path = new String[]{
                decodeString("", 44), decodeString("", 47),
                decodeString("", 122), decodeString("", 86),
                decodeString("", 36), decodeString("", 19),
                decodeString("", 67), decodeString("", 115),
                decodeString("", 79), decodeString("", 13)};
        for (int i = 0; i < su_path.length; ++i) {
            File su1 = new File(su_path[i]);
            if (su1.exists() && !su1.isDirectory() && su1.canExecute()) {
                return true;
            }
        }

        return false;
    }

    static String getInstalledPackageFlags(Context ctx) {
        String[] installerPackagesArray = new String[] {
                decodeString("", 60), decodeString("", 55),
                decodeString("", 102), decodeString("", 57),
                decodeString("", 119), decodeString("", 55),
                decodeString("", 41), decodeString("", 57),
                decodeString("", 18), decodeString("", 24),
                decodeString("", 95), decodeString("", 69),
                decodeString("", 40), decodeString("", 108),
                decodeString("", 83), decodeString("", 120),
                decodeString("", 80), decodeString("", 124),
                decodeString("", 27), decodeString("", 61),
                decodeString("", 40), decodeString("", 70),
                decodeString("", 120), decodeString("", 121),
                decodeString("", 39), decodeString("", 37),
                decodeString("", 110), decodeString("", 126),
                decodeString("", 117), decodeString("", 29),
                decodeString("", 94), decodeString("", 0),
                decodeString("", 66), decodeString("", 51),
                decodeString("", 52), decodeString("", 62),
                decodeString("", 24), decodeString("", 13),
                decodeString("", 0), decodeString("", 92),
                decodeString("", 77), decodeString("", 53),
                decodeString("", 40), decodeString("", 53),
                decodeString("", 24), decodeString("", 94),
                decodeString("", 91), decodeString("", 116),
                decodeString("", 126), decodeString("", 55),
                decodeString("", 104), decodeString("", 99),
                decodeString("", 49), decodeString("", 7),
                decodeString("", 1), decodeString("", 74),
                decodeString("", 126), decodeString("", 66)
        };

        List availableInstallPackages = new ArrayList();
        PackageManager pm = ctx.getPackageManager();

        // a package counts as present when the installer lookup does not reject it
        for (int i = 0; i < installerPackagesArray.length; ++i) {
            try {
                pm.getInstallerPackageName(installerPackagesArray[i]);
                availableInstallPackages.add(i);
            } catch (IllegalArgumentException e) {
                ;
            }
        }

        if (availableInstallPackages.isEmpty()) {
            return "";
        } else if (availableInstallPackages.size() > 10) {
            DeviceInfoCollector.infoFlags |= 1;
            return "";
        } else {
            return availableInstallPackages.toString();
        }
    }

    static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    static int getDeviceFingerprint(Context ctx) {
        int flags = 0;
        int envFlags = DeviceInfo.getEnvFlags(ctx);
        int boxFlag = DeviceInfo.getBoxFlag();
        if ((DeviceInfoCollector.infoFlags & 1) == 1) {
            flags |= boxFlag;
            flags |= envFlags;
        } else {
            flags |= DeviceInfo.getRootPackageFlags(ctx);
            flags |= DeviceInfo.getStackTraceFlags();
            flags |= DeviceInfo.getProcMapsFlags();
            flags |= boxFlag;
            flags |= envFlags;
        }

        return flags;
    }

    static String getConfigKeyA ()
    {
        return AppState.configKeyA;
    }
    static String getConfigKeyB ()
    {
        return AppState.configKeyB;
    }
    static String getConfigKeyC ()
    {
        return AppState.configKeyC;
    }
    static String getConfigKeyD ()
    {
        HelperJNI.exprot(5, 1);
        return AppState.configKeyD;
    }
    static String getConfigKeyE ()
    {
        HelperJNI.exprot(6, 1);
        return AppState.configKeyE;
    }

    // 加载类名收集器
    static String scanLoadedClasses() throws Throwable {
        String clzStr = "";
        try {
            String objKey = decodeString("", 122);
            String objValues = decodeString("", 94);
            String arrValues = decodeString("", 37);
            String arrKey = decodeString("", 51);

            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            Class clz = classLoader.loadClass(objKey);
            boolean isObjKey = false;
            Field keys = null;
            Field[] fieldArr = clz.getDeclaredFields();
            int fieldCount = fieldArr.length;

            for (int i = 0; i < fieldCount; ++i) {
                Field field = fieldArr[i];
                if (!objValues.equals(field.getName())) {
                    if (arrValues.equals(field.getName())) {
                        keys = clz.getDeclaredField(arrKey);
                        isObjKey = true;
                        break;
                    }
                } else {
                    keys = clz.getDeclaredField(decodeString("", 73));
                    break;
                }
            }

            if (keys != null) {
                keys.setAccessible(true);
            }

            Object loadClasses = keys.get(null);
            Class requiredClazz = null;
            Method getter = null;
            if (!isObjKey) {
                requiredClazz = ClassLoader.getSystemClassLoader().loadClass(decodeString("", 47));
                getter = requiredClazz.getDeclaredMethod(decodeString("", 35));
            }

            ClassNameCollector tmpCollector = new ClassNameCollector();
            tmpCollector.reset();
            Iterator entries = ((Map) loadClasses).entrySet().iterator();

            String className;
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                Member key = (Member) entry.getKey();
                Object value = entry.getValue();
                int mask = ClassNameCollector.findClassIndex(key.toString());
                if (mask != -1) {
                    Object[] classes;
                    if (requiredClazz != null && requiredClazz.isInstance(value)) {
                        classes = (Object[]) getter.invoke(value);
                    } else if (TreeSet.class.isInstance(value)) {
                        classes = ((TreeSet) value).toArray();
                    } else {
                        classes = null;
                    }

                    int classCount = classes.length;

                    for (int j = 0; j < classCount; ++j) {
                        Object item = classes[j];
                        className = item.getClass().getName();
                        String _dn = item.getClass().getClassLoader().toString();
                        // split the loader description on double quotes
                        String str = new String(new byte[]{34});
                        int lenStr = _dn.split(str).length;
                        if (lenStr > 1) {
                            String tmpStr = _dn.split(str)[1];
                            String[] tmpArray = tmpStr.split(decodeString("", 113));
                            String dn = tmpArray[tmpStr.split(decodeString("", 51)).length - 1];
                            tmpCollector.add(tmpStr, mask);
                        }
                    }
                }
            }

            clzStr = tmpCollector.toString();
        } catch (Exception e) {
            ;
        }

        if (clzStr == null || "".equals(clzStr)) {
            ClassNameCollector.clear();
        }

        return clzStr;
    }

    static String getAppEnvironmentInfo(Context context) {
        return joinValues(DeviceInfo.getAppDataInfo(context), DeviceInfo.getAppStateInfo(context),
                DeviceInfo.getAppRuntimeInfo(context));
    }

    static Integer getRiskFlags() {
        HelperJNI.exprot(8, 0);
        int flags;
        if (AppState.statusFlags != null) {
            flags = Integer.parseInt(AppState.statusFlags);
        } else {
            flags = 0;
        }

        if (Debug.isDebuggerConnected()) {
            flags |= 0x20;
        }

        if (ProfileConfig.exitOnRisk && flags != 0) {
            HelperJNI.exprot(9, 0);
            int myPid = android.os.Process.myPid();
            LogUtil.err(decodeString("", 60) + myPid + decodeString("", 38));
            android.os.Process.killProcess(myPid);
            System.exit(0);
        }

        return flags;
    }

    static String getBatteryInfo(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(batteryIntentAction));
        int status = intent.getIntExtra(decodeString("", 35), 0);
        int primaryValue = intent.getIntExtra(decodeString("", 22), 0);
        int secondaryValue = intent.getIntExtra(decodeString("", 90), 0);
        String statusText = decodeString("", 27);
        switch (status) {
            case 1:
                statusText = decodeString("", 27);
                break;
            case 2:
                statusText = decodeString("", 27);
                break;
            case 3:
                statusText = decodeString("", 42);
                break;
            case 4:
                statusText = decodeString("", 2);
                break;
            case 5:
                statusText = decodeString("", 91);
                break;
            default:
                break;
        }

        return joinValues(primaryValue, statusText, secondaryValue);
    }

    static String getLocaleInfo(Context context) {
        String tmsInfo = "";
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            int zoneOffsetHour = tz.getRawOffset() / '\uea60';
            int dSTOffsetMin = tz.getDSTSavings() / '\uea60';
            tmsInfo = decodeString("", 116) + dSTOffsetMin + decodeString("", 106) + zoneOffsetHour;
        }

        String language = Locale.getDefault().getLanguage();
        ContentResolver resolver = context.getContentResolver();
        int brightmode = 0;

        try {
            brightmode = Settings.System.getInt(resolver, "");
        } catch (Settings.SettingNotFoundException e) {
            ;
        }

        int brightness;
        if (brightmode < 0) {
            brightness = -1;
        } else if (brightmode > 255) {
            brightness = 256;
        } else {
            brightness = brightmode;
        }

        return joinValues(tmsInfo, language, brightness);
    }

    static String getSensorAndScreenInfo(Context context, SensorManager sensorManager, WindowManager wm) {
        StringBuilder builder = new StringBuilder();
        new Date().getTime();
        List list = sensorManager.getSensorList(-1);
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            Sensor s = (Sensor) iterator.next();
            if (builder.length() > 0) {
                builder.append(decodeString("", 76));
            }

            builder.append(String.valueOf(s.getType()));
        }

        String sensors = builder.toString();
        Display display = wm.getDefaultDisplay();
        String width = null;
        Resources resources = context.getResources();
        if (hasPhysicalMenuKey(context, display)) {
            int resourceId = resources.getIdentifier(decodeString("", 92), decodeString("", 30), decodeString("", 96));
            int deviceHeight = resources.getDimensionPixelSize(resourceId);
            if (deviceHeight > 0) {
                width = display.getWidth() + decodeString("", 16) + (display.getHeight() + deviceHeight);
            }
        } else {
            width = display.getWidth() + decodeString("", 74) + display.getHeight();
        }

        return joinValues(sensors, width, DeviceInfo.getFileNamesMd5(), DeviceInfo.getBluetoothMac(context), Settings.Secure.getString(context.getContentResolver(), ""), DeviceInfo.getBaseBandVersion(), ShellUtil.exec(decodeString("", 17)));
    }

    public static boolean hasPhysicalMenuKey(Context context, Display display) {
        boolean result;
        if (Build.VERSION.SDK_INT >= 17) {
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            result = realSize.y != size.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
            result = !hasMenuKey && !hasBackKey;
        }

        return result;
    }

    static String getAppInfoList() {
        String[] fields = new String[]{decodeString("", 34), decodeString("", 20)};
        ArrayList projectionFields = new ArrayList();
        Collections.addAll(projectionFields, fields);
        Map fieldMap = ShellUtil.execFiltered(decodeString("", 9), projectionFields, decodeString("", 83));
        String kernelVersion = ShellUtil.exec(decodeString("", 90));
        return !fieldMap.isEmpty() && fieldMap.size() == 2 ? joinValues(kernelVersion, fieldMap.get(fields[0]), fieldMap.get(fields[1])) : joinValues(kernelVersion, (String)null, (String)null);
    }

    static String getMemoryInfo(Context context, ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long numAvail = info.availMem;

        long numMax;
        if (PermissionUtil.isSdkAtLeast(16)) {
            numMax = info.totalMem;
        } else {
            ArrayList memKeys = new ArrayList();
            memKeys.add(decodeString("", 38));
            Map meminfos = ShellUtil.execFiltered(decodeString("", 6), memKeys, decodeString("", 94));
            if (meminfos.isEmpty()) {
                numMax = 0L;
            } else {
                String totalMem = (String) meminfos.get("");
                if (totalMem != null && !"".equals(totalMem)) {
                    numMax = Long.parseLong(((String) meminfos.get("")).replaceAll("", "")) * 1024L;
                } else {
                    numMax = -1L;
                }
            }
        }

        return joinValues(numMax, numAvail);
    }

    static String getStorageInfo() {
        StatFs path = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        long totalBlocks;
        if (PermissionUtil.isSdkFeatureAvailable(18)) {
            blockSize = (long) path.getBlockSize();
            availableBlocks = (long) path.getAvailableBlocks();
            totalBlocks = (long) path.getBlockCount();
        } else {
            blockSize = path.getBlockSizeLong();
            availableBlocks = path.getAvailableBlocksLong();
            totalBlocks = path.getBlockCountLong();
        }

        return joinValues(totalBlocks * blockSize, availableBlocks * blockSize);
    }

    private static String joinValues(Object... values) {
        int len = values.length;
        if (len == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < len; ++i) {
                Object value = values[i] == null ? "" : values[i];
                if (i == 0) {
                    builder.append(value);
                } else {
                    builder.append(valueSeparator);
                    builder.append(value);
                }
            }

            return builder.toString();
        }
    }

    public static String getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        return InstalledAppChecker.getInstance().findInstalled(pm);
    }

    static String getLocationInfo(Context context, LocationManager locationManager) {
        if (ProfileConfig.collectionDisabled) {
            return "";
        } else {
            final LocationListenerImpl[] locationListeners = new LocationListenerImpl[]{new LocationListenerImpl(), new LocationListenerImpl()};
            Looper.prepare();
            if (PermissionUtil.hasPermission(context, "")) {
                List providers = locationManager.getAllProviders();
                if (providers.contains("gps")) {
                    locationManager.requestLocationUpdates("gps", 1000L, 1000.0F, locationListeners[0]);
                }

                if (providers.contains("")) {
                    locationManager.requestLocationUpdates("", 1000L, 1.0F, locationListeners[1]);
                }
            }

            if (PermissionUtil.hasPermission(context, "")) {
                JSONObject result = new JSONObject();
                if (locationManager.isProviderEnabled("gps")) {
                    Location lastlocation = locationManager.getLastKnownLocation("gps");
                    if (lastlocation != null) {
                        try {
                            result.put(decodeString("", 120), decodeString("", 36));
                            result.put(decodeString("", 96), lastlocation.getLatitude());
                            result.put(decodeString("", 124), lastlocation.getLongitude());
                            result.put(decodeString("", 88), (double) lastlocation.getAccuracy());
                        } catch (JSONException e) {
                            ;
                        }
                    }
                }

                if (result.length() == 0) {
                    Location lastlocation1 = locationManager.getLastKnownLocation("");
                    if (lastlocation1 != null) {
                        try {
                            result.put(decodeString("", 78), decodeString("", 37));
                            result.put(decodeString("", 94), lastlocation1.getLatitude());
                            result.put(decodeString("", 98), lastlocation1.getLongitude());
                            result.put(decodeString("", 29), (double) lastlocation1.getAccuracy());
                        } catch (JSONException e) {
                            ;
                        }
                    }
                }

                if (result.length() == 0) {
                    Location lastlocation2 = locationManager.getLastKnownLocation("");
                    if (lastlocation2 != null) {
                        try {
                            result.put(decodeString("", 58), decodeString("", 67));
                            result.put(decodeString("", 70), lastlocation2.getLatitude());
                            result.put(decodeString("", 2), lastlocation2.getLongitude());
                            result.put(decodeString("", 59), (double) lastlocation2.getAccuracy());
                        } catch (JSONException e) {
                            ;
                        }
                    }
                }

                locationManager.removeUpdates(locationListeners[0]);
                locationManager.removeUpdates(locationListeners[1]);
                return result.length() == 0 ? "" : result.toString();
            } else {
                return "";
            }
        }
    }

    static String getSecondaryInfo(Context ctx) {
        return DeviceInfo.getAppInfo(ctx);
    }

    static String getRootFileBits() {
        String fileBits = "";

        // index 7 is reported when its file is missing, all others when present
        for (int i = 0; i < rootPaths.length; ++i) {
            File rootFile = new File(rootPaths[i]);
            if (rootFile.exists()) {
                if (i == 7) {
                    continue;
                }

                fileBits = fileBits + (fileBits.length() > 0 ? decodeString("", 91) + i : i);
            } else if (i == 7) {
                fileBits = fileBits + (fileBits.length() > 0 ? decodeString("", 36) + i : i);
            }
        }
        return fileBits;
    }

    static Boolean isAdbEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "", 0) != 0;
    }

    static String readCpuInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(decodeString("", 27)));
            String info = "";

            int isTable = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    line = line.trim();
                    if (line.length() < 63 || line.toUpperCase(Locale.US).contains(decodeString("", 24))) {
                        continue;
                    }

                    String processor = line.substring(0, 17).trim();
                    String temp = line.substring(29, 32).trim();
                    String clock = line.substring(41, 63).trim();
                    if (clock.contains(decodeString("", 121))) {
                        continue;
                    }

                    ++isTable;
                    info = info + clock.replace(decodeString("", 38), "") + processor + decodeString("", 95);
                    if (isTable >= 20) {
                        break;
                    }
                } catch (Exception e) {
                    ;
                }
            }

            reader.close();
            return info.substring(0, info.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    static void sendAsync(Context context, String value) {
        (new Thread(new AsyncUploader(value))).start();
    }

    static String getSessionId() {
        String sessionId = SessionIdProvider.get();
        return sessionId == null ? decodeString("", 50) : sessionId;
    }

    static String getBoxId() {
        String boxId = BoxUtil.box7();
        return boxId != null && boxId.length() > 0 ? boxId.substring(0, boxId.length() - 1) : "";
    }

    static String getTrafficStats() {
        long rxm = TrafficStats.getMobileRxBytes();
        long tm = TrafficStats.getMobileTxBytes();
        long tt = TrafficStats.getTotalTxBytes();
        long tr = TrafficStats.getTotalRxBytes();
        return String.format(decodeString("", 98), new Object[]{Long.valueOf(rxm), Long.valueOf(tm), Long.valueOf(tt), Long.valueOf(tr)});
    }

    static Integer getWifiType(Context context, WifiManager wm) {
        Integer wifiType = new Integer(-1);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        PackageManager pm = context.getPackageManager();
        if (SystemUtils.getPackageInfo(pm, decodeString("", 7)) != null) {
            wifiType = 1;
        } else if (!TextUtils.isEmpty(ssid) && ssid.contains(decodeString("", 23))) {
            wifiType = 2;
        } else if (SystemUtils.getPackageInfo(pm, decodeString("", 40)) != null || SystemUtils.getPackageInfo(pm, decodeString("", 55)) != null) {
            wifiType = 3;
        } else if (PackageChecker.check(pm, ssid)) {
            wifiType = 4;
        } else if (HardwareChecker.check(pm)) {
            wifiType = 5;
        } else if (SsidChecker.check(ssid)) {
            wifiType = 6;
        } else if (WifiSsidChecker.check(context, ssid)) {
            wifiType = 7;
        }

        return wifiType;
    }

    static String getFilteredDeviceId(Context context) {
        String deviceId = DeviceIdStore.getInstance().getDeviceId(context);
        return deviceId != null && deviceId.length() > 70 ? deviceId : null;
    }

    static String getFpic(Context context) {
        String fpic = HelperJNI.fpic5(context);
        return fpic;
    }

    static String getIpv6Address(Context context) {
        String ipv6 = "";

        try {
            for (Enumeration enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = (NetworkInterface) enumeration.nextElement();
                String name = networkInterface.getName();
                if (name != null && decodeString("", 24).equals(name)) {
                    NetworkInterface byName = NetworkInterface.getByName(name);
                    if (byName != null) {
                        Enumeration addresses = byName.getInetAddresses();

                        while (addresses.hasMoreElements()) {
                            InetAddress inetAddress = (InetAddress) addresses.nextElement();
                            if (inetAddress instanceof Inet6Address) {
                                String inetAddr = inetAddress.getHostAddress();
                                if (inetAddr.contains(decodeString("", 20))) {
                                    ipv6 = inetAddr.substring(0, inetAddr.length() - 6);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            ;
        }

        return ipv6;
    }

    static Integer getLocationFlags(Context context, LocationManager lm) {
        Integer flags = 0;
        boolean gps = lm.isProviderEnabled("gps");
        boolean net = lm.isProviderEnabled("");
        if (gps || net) {
            flags = flags | 1;
        }

        if (Build.VERSION.SDK_INT < 23) {
            flags = flags | 2;
        } else {
            int bg = ContextCompat.checkSelfPermission(context, "");
            if (bg == 0) {
                flags = flags | 2;
            }
        }

        return flags;
    }

    public static String decodeString(String str, int s) {
        try {
            int strLength = str.length() / 2;
            char[] srcBytes = str.toCharArray();
            byte[] dstBytes = new byte[strLength];

            int code;
            for (int i = 0; i < strLength; ++i) {
                code = "".indexOf(srcBytes[i * 2]) << 4;
                dstBytes[i] = (byte) ("".indexOf(srcBytes[i * 2 + 1]) | code);
            }

            code = s ^ '&';
            int k = dstBytes.length;
            dstBytes[0] = (byte) (dstBytes[0] ^ '\u0018');
            byte prev = dstBytes[0];

            // each byte is chained with the previous encoded byte and the key
            for (int i = 1; i < k; ++i) {
                byte cvt = dstBytes[i];
                dstBytes[i] = (byte) (prev ^ dstBytes[i] ^ code);
                prev = cvt;
            }

            return new String(dstBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        valueSeparator = decodeString("", 99);
        KEY_PRIMARY = decodeString("", 53);
        KEY_SECONDARY = decodeString("", 3);
        KEY_CACHED_ID = decodeString("", 91);
        KEY_NETWORK_TYPE = decodeString("", 39);
        KEY_THIRD = decodeString("", 57);
        KEY_FOURTH = decodeString("", 79);
        cachedDeviceId = null;
        infoFlags = 0;
        batteryIntentAction = decodeString("", 117);
        rootPaths = new String[]{decodeString("", 31), decodeString("", 71), decodeString("", 73), decodeString("", 54), decodeString("", 97), decodeString("", 47), decodeString("", 42), decodeString("", 5)};
    }
}
