// The SDK's logger: logs only when printLog is set.
package cn.zenbedex.android.shell.utils;

import android.util.Log;

import cn.zenbedex.android.core.config.ProfileConfig;

public class LogUtil {
    public static void info(String msg) {
        if (ProfileConfig.printLog) {
            Log.i("FMAgent", String.valueOf(msg));
        }
    }
}
