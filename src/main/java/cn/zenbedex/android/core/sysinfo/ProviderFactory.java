// The SDK's environment checks: run-time flags as bits.
package cn.zenbedex.android.core.sysinfo;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

public class ProviderFactory {
    private static final ProviderFactory instance = new ProviderFactory();

    public static ProviderFactory getInstance() {
        return instance;
    }

    // 1: emulator-like build, 2: debugger attached, 4: adb enabled, 8: debuggable app
    public int getFlags(Context context) {
        int flags = 0;
        String fp = String.valueOf(Build.FINGERPRINT);
        if (fp.startsWith("generic") || fp.contains("emulator") || fp.contains("robolectric")) {
            flags |= 1;
        }
        if (Debug.isDebuggerConnected()) {
            flags |= 2;
        }
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
            flags |= 4;
        }
        if (SystemUtils.isDebuggable(context)) {
            flags |= 8;
        }
        return flags;
    }
}
