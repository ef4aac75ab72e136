// The SDK's system helpers: shell command output and the debuggable flag.
package cn.zenbedex.android.core.sysinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SystemUtils {
    // output of the command (trimmed), or "" when there is none
    public static String execCommand(String command) {
        if (command == null || command.isEmpty()) {
            return "";
        }
        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStream in = p.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            p.waitFor();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
