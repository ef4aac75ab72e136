// The SDK's state store (the app's SharedPreferences) and payload builder over DeviceInfo.
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.zenbedex.android.core.config.ProfileConfig;
import cn.zenbedex.android.core.config.ProfileConstants;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ConfigStore {
    public static final int STATUS_READY = 233;
    private static ConfigStore instance;
    private final Context context;

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zenbedex_fm", Context.MODE_PRIVATE);
    }

    // 233 while profiling is allowed
    public int getStatus() {
        return prefs(context).getInt("status", STATUS_READY);
    }

    public void setToken(String token) {
        prefs(context).edit().putString("token", token).apply();
    }

    // the SDK's state for an environment, as JSON
    public String getConfig(Integer env) {
        JSONObject o = new JSONObject();
        put(o, "env", () -> env);
        put(o, "org", () -> ProfileConfig.orgCode);
        put(o, "token", () -> prefs(context).getString("token", ""));
        put(o, "device_id", () -> prefs(context).getString(DeviceIdStore.KEY, ""));
        return o.toString();
    }

    // the device data DeviceInfo reads, as UTF-8 JSON
    public byte[] getPayload() {
        Context c = context;
        JSONObject o = new JSONObject();
        put(o, "sdk", () -> ProfileConstants.sdkVersion);
        put(o, "os", () -> Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
        put(o, "model", () -> Build.MANUFACTURER + " " + Build.MODEL);
        put(o, "app", () -> DeviceInfo.getAppInfo(c));
        put(o, "token", () -> prefs(c).getString("token", ""));
        put(o, "device_id", () -> DeviceIdStore.getInstance().getDeviceId(c));
        put(o, "session", SessionIdProvider::get);
        put(o, "sensor_events", () -> SessionIdProvider.events);
        put(o, "sign_md5", () -> DeviceInfo.getSignatureMd5(c));
        put(o, "apk_md5", () -> DeviceInfo.getApkMd5(c));
        put(o, "root", () -> DeviceInfo.getRootPackageFlags(c));
        put(o, "stack", DeviceInfo::getStackTraceFlags);
        put(o, "maps", DeviceInfo::getProcMapsFlags);
        put(o, "env", () -> DeviceInfo.getEnvFlags(c));
        put(o, "box", DeviceInfo::getBoxFlag);
        put(o, "files_md5", DeviceInfo::getFileNamesMd5);
        put(o, "baseband", DeviceInfo::getBaseBandVersion);
        put(o, "bt_mac", () -> DeviceInfo.getBluetoothMac(c));
        put(o, "dns", () -> DeviceInfo.getDnsServers(c, (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE),
                (WifiManager) c.getSystemService(Context.WIFI_SERVICE)));
        put(o, "net", () -> new JSONObject(DeviceInfo.getInterfaceInfo(c, DeviceKeys.KEY_NETWORK_TYPE)));
        put(o, "ifaces", () -> DeviceInfo.getInterfaceInfo(c, DeviceKeys.KEY_CACHED_ID).get(DeviceKeys.KEY_CACHED_ID));
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // a value that cannot be read is left out
    private static void put(JSONObject o, String key, Callable<Object> value) {
        try {
            o.put(key, value.call());
        } catch (Throwable e) {
        }
    }
}
