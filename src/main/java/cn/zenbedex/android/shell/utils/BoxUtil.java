// The SDK's box helpers: report size limit and app-container check.
package cn.zenbedex.android.shell.utils;

import android.content.Context;

import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.util.Iterator;

import org.json.JSONObject;

public class BoxUtil {
    // serialises the report, dropping its longest values until it fits the environment's limit
    public static String limitBox(JSONObject report, Integer env) {
        int max = Integer.valueOf(FMAgent.ENV_SANDBOX).equals(env) ? 16384 : 8192;
        String s = report.toString();
        while (s.length() > max && report.length() > 0) {
            String longest = null;
            int len = -1;
            for (Iterator<String> it = report.keys(); it.hasNext(); ) {
                String k = it.next();
                int l = String.valueOf(report.opt(k)).length();
                if (l > len) {
                    len = l;
                    longest = k;
                }
            }
            report.remove(longest);
            s = report.toString();
        }
        return s;
    }

    // returns flag when the app's data folder is not its own (run inside another app's container), else 0
    public static int box3(int flag) {
        Context context = HelperJNI.getContext();
        if (context == null) {
            return 0;
        }
        String dir = context.getApplicationInfo().dataDir;
        return dir != null && dir.contains(context.getPackageName()) ? 0 : flag;
    }
}
