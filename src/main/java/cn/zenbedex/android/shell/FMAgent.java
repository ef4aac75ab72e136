// The SDK's shell entry point: starts the SdkCollector and hands out its blackbox.
package cn.zenbedex.android.shell;

import android.content.Context;

import cn.zenbedex.android.core.SdkCollector;
import cn.zenbedex.android.core.config.ProfileConstants;
import cn.zenbedex.android.shell.exception.FMException;
import cn.zenbedex.android.shell.inter.FMCallback;

import java.util.HashMap;
import java.util.Map;

public class FMAgent {
    public static final int ENV_PRODUCTION = 1;
    public static final int ENV_SANDBOX = 2;
    public static final String STATUS_UNINIT = "uninit";
    public static final String STATUS_COLLECTING = "collecting";
    public static final String STATUS_PROFILING = "profiling";
    public static final String STATUS_SUCCESSFUL = "successful";
    public static final String STATUS_FAILED = "failed";

    public static volatile String mStatus = STATUS_UNINIT;
    public static volatile FMCallback mfmCallBack;
    public static volatile long mStartInitTime;
    public static Map<String, Object> mOptions = new HashMap<String, Object>();
    private static final SdkCollector collector = new SdkCollector();

    public static void initWithCallback(Context context, int env, FMCallback callback) throws FMException {
        mfmCallBack = callback;
        initWithOptions(context, env, mOptions);
    }

    public static synchronized void initWithOptions(Context context, int env, Map<String, Object> options) throws FMException {
        if (context == null) {
            throw new FMException("context is null");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOptions = options != null ? options : new HashMap<String, Object>();
        mStartInitTime = System.currentTimeMillis();
        collector.start(app, opt("partner", ""), opt("appKey", ""), true, ProfileConstants.sdkVersion,
                opt("appVersion", ""), ProfileConstants.sdkBuild, false, false, null, opt("componentName", ""),
                env, opt("token", null), opt("sign", ""), true);
    }

    public static String onEvent(Context context) {
        return collector.buildReport(context);
    }

    private static String opt(String key, String def) {
        Object v = mOptions.get(key);
        return v != null ? v.toString() : def;
    }
}
