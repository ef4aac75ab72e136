// The SDK's device id store: one id per install, kept in the SDK's preferences and a file.
package cn.zenbedex.android.core.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class DeviceIdStore {
    private static final DeviceIdStore instance = new DeviceIdStore();
    static final String KEY = "device_id";

    public static DeviceIdStore getInstance() {
        return instance;
    }

    // from the preferences, else the file, else a new one (kept in the preferences)
    synchronized String getDeviceId(Context context) {
        String id = ConfigStore.prefs(context).getString(KEY, null);
        File f = new File(context.getFilesDir(), KEY);
        try {
            if (id == null && f.exists()) {
                id = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
        }
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            ConfigStore.prefs(context).edit().putString(KEY, id).apply();
        }
        return id;
    }

    // after a successful profile: writes the id to the file too
    public void spreadId(Context context) {
        String id = getDeviceId(context);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), KEY))) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        }
    }
}
