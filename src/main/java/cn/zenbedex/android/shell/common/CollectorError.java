// The SDK's error bookkeeping: errors of the current run, by type.
package cn.zenbedex.android.shell.common;

import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectorError {
    public enum TYPE { ERROR_PROFILE_DELAY, ERROR_ALWAYS_DEMOTION, ERROR_PROFILE_FAILED, ERROR_JSONERROR }

    private static final Map<TYPE, Object> errors = new LinkedHashMap<TYPE, Object>();

    public static synchronized void addError(TYPE type, Object msg) {
        errors.put(type, msg);
    }

    public static synchronized void remove(TYPE type) {
        errors.remove(type);
    }

    // comma-separated codes (the TYPE ordinals) of the errors kept now
    public static synchronized String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE t : errors.keySet()) {
            sb.append(sb.length() > 0 ? "," : "").append(t.ordinal());
        }
        return sb.toString();
    }

    public static synchronized String getErrorMsg() {
        JSONObject o = new JSONObject();
        for (Map.Entry<TYPE, Object> e : errors.entrySet()) {
            try {
                o.put(e.getKey().name(), e.getValue() == null ? "" : e.getValue().toString());
            } catch (Exception ignored) {
            }
        }
        return o.toString();
    }

    // the error and where it was thrown, URL-safe Base64 (the blackbox goes into query strings unencoded)
    public static JSONObject catchErr(Throwable t) {
        JSONObject o = new JSONObject();
        try {
            StackTraceElement[] st = t.getStackTrace();
            String text = t + (st.length > 0 ? " at " + st[0] : "");
            o.put("error", Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception ignored) {
        }
        return o;
    }
}
