// Replaces the SDK's native helper library with plain Java.
package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HelperJNI {
    static Context context;
    // the last value exported for each step
    private static final Map<Integer, Integer> steps = new TreeMap<Integer, Integer>();

    public static synchronized void exprot(int step, int value) {
        steps.put(step, value);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    // error text sent in the report: code, message and the exported steps
    public static synchronized String err0r(String code, String msg) {
        return code + "|" + msg + "|" + steps;
    }

    public static String simplemd5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseBand() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }
}
