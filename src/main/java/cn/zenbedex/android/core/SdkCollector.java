/*
 * Starts a background device-profile collection and later builds the encoded report from what it
 * left behind. start copies the caller's options into the static ProfileConfig fields, passes the
 * context to the native helper and launches a ProfileTask thread with this instance, the extra
 * data, the start time and the latch. buildReport then reads the instance fields fromCache,
 * extraData, deviceTime, forceRefresh and cachedResult and returns either a freshly built Base64
 * string or the cached one. stateStore is assigned only in start, so the fresh path of buildReport
 * expects start to have run first.
 */
package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenbedex.android.core.device.ConfigStore;
import cn.zenbedex.android.core.device.DeviceInfo;
import cn.zenbedex.android.core.device.SessionIdProvider;
import cn.zenbedex.android.core.config.ProfileConfig;
import cn.zenbedex.android.core.config.ProfileConstants;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SdkCollector {
    /**
     * Assigned in start and read only by the non-cache branch of buildReport.
     */
    ConfigStore stateStore;
    /**
     * Static, so every instance shares it and the most recent start call overwrites it.
     */
    static Context appContext;
    String extraData;
    long bootTime;
    long deviceTime;
    boolean fromCache;
    boolean forceRefresh;
    /**
     * Starts empty; buildReport returns it unchanged only when it is non-empty and forceRefresh is
     * false.
     */
    String cachedResult;
    public static String token = "";
    public static long sessionStartTime;

    public SdkCollector() {
        this.bootTime = 0L;
        this.deviceTime = 0L;
        this.fromCache = false;
        this.forceRefresh = false;
        this.cachedResult = "";
    }
    //collect the info
    public void start(Context context, String orgCode, String appKey, boolean enableCache, String version, String appVersion, String buildNumber, boolean debug, boolean printLog, CountDownLatch latch, String componentName, int environment, String extra, String sign, boolean privacyCompliance) {
        // Taken before any setup so the task receives the moment start began.
        long initStart = System.currentTimeMillis();
        // Reset on every start so that buildReport takes the branch that includes error details
        // and the stored config, unless the flag is set to true again later.
        this.fromCache = false;
        this.stateStore = ConfigStore.getInstance(context);
        appContext = context;
        // The status is set before the worker thread exists, so callers see the collecting state
        // as soon as start returns.
        FMAgent.mStatus = FMAgent.STATUS_COLLECTING;

        // These are static fields, so the options are process-wide and a second start replaces all
        // of them.
        ProfileConfig.orgCode = orgCode;
        ProfileConfig.enableCache = enableCache;
        ProfileConfig.version = version;
        ProfileConfig.appVersion = appVersion;
        ProfileConfig.buildNumber = buildNumber;
        ProfileConfig.appKey = appKey;
        ProfileConfig.debug = debug;
        ProfileConfig.printLog = printLog;
        ProfileConfig.environment = environment;
        ProfileConfig.componentName = componentName;
        ProfileConfig.sign = sign;
        ProfileConfig.privacyCompliance = privacyCompliance;

        HelperJNI.exprot(3, 4);
        HelperJNI.exprot(4, 0);
        HelperJNI.exprot(10, 0);
        // appContext was just assigned from context, so this only skips the native call when the
        // caller passed null.
        if (appContext != null) {
            HelperJNI.setContext(appContext);
        }
        // Collection runs off the caller's thread and start returns at once; the latch goes to the
        // task so callers can wait on it.
        Thread collectThread = new Thread(
                new ProfileTask(this, context, extra, initStart, latch));
        collectThread.start();
        LogUtil.info(decodeString("", 29));
    }

    /**
     * Registers the listener at the fastest rate for accelerometer, then gravity, light, magnetic
     * field and gyroscope. Each later lookup runs only if the previous lookup returned a sensor,
     * so the first missing type ends the chain. Any exception is swallowed and the method returns
     * normally.
     */
    void registerSensors(SensorManager sensorManager, SessionIdProvider listener) {
        try {
            Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            if (defaultSensor != null) {
                defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (defaultSensor != null) {
                defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (defaultSensor != null) {
                defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (defaultSensor != null) {
                defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (defaultSensor != null) {
                sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_FASTEST);
            }
        } catch (Exception e) {
        }
    }
	
    public String buildReport(Context context) {
        JSONObject result = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            // Milliseconds since FMAgent.mStartInitTime. Dividing by 86,400,000 truncates to whole
            // days, so 3 days and 5 hours gives 3.
            long elapsed = now - FMAgent.mStartInitTime;
            int elapsedDays = (int) (elapsed / 86400000L);
            // After more than 15 days the agent is re-initialised and the thread sleeps 2.5
            // seconds before the report is built.
            if (elapsedDays > 15) {
                FMAgent.initWithOptions(context, FMAgent.ENV_PRODUCTION,
                        FMAgent.mOptions);
                Thread.sleep(2500L);
            }
            result.put(decodeString("", 70), ProfileConstants.sdkVersion);
            result.put(decodeString("", 3), ProfileConstants.sdkBuild);
            result.put(decodeString("", 80), DeviceInfo.getAppInfo(context));
            result.put(decodeString("", 101), deviceTime);
            result.put(decodeString("", 106), elapsed);

            // A new string is built when a refresh is forced or nothing is cached; otherwise the
            // cached string is returned without re-encoding.
            if (forceRefresh || TextUtils.isEmpty(cachedResult)) {
                String orgCode;
                // orgCode first holds the stored config for the current environment, then is
                // reused for the payload string that BoxUtil.limitBox produces from the whole
                // result object.
                if (!this.fromCache) {
                    orgCode = this.stateStore.getConfig(ProfileConfig.environment);
                    JSONObject errObj = new JSONObject();
                    String errCode = CollectorError.getErrorCode();
                    String errMsg = CollectorError.getErrorMsg();
                    errMsg = HelperJNI.err0r(errCode, errMsg);
                    errObj.put(decodeString("", 80), errCode);
                    errObj.put(decodeString("", 63), errMsg);
                    result.put(decodeString("", 100), errObj);
                    result.put(decodeString("", 10), orgCode);
                    orgCode = BoxUtil.limitBox(result, ProfileConfig.environment);
                } else {
                    // In the cache case the extra data is attached and the plain JSON text is
                    // encoded as it is.
                    result.put(decodeString("", 24), extraData);
                    orgCode = result.toString();
                }

                // NO_WRAP keeps the Base64 output on a single line with no line breaks.
                String encoded = Base64.encodeToString(
                        orgCode.getBytes(decodeString("", 2)),
                        Base64.NO_WRAP);

                // Re-initialisation after the build happens only for 1 to 14 whole days; exactly
                // 15 days triggers neither this nor the earlier branch.
                if (elapsedDays >= 1 && elapsedDays < 15) {
                    FMAgent.initWithOptions(context,
                            FMAgent.ENV_PRODUCTION,
                            FMAgent.mOptions);
                }
                LogUtil.info(decodeString("", 17));
                return encoded;
            }
            return cachedResult;
        } catch (Throwable ex) {
            // Any Throwable, including an interrupted sleep, is turned into the string form of
            // CollectorError.catchErr's result instead of being thrown to the caller.
            return CollectorError.catchErr(ex).toString();
        }
    }

    // hex-decodes the input and undoes the chained XOR mask
    public static String decodeString(String input, int offset) {
        // Each pair of hex digits gives one byte. The first byte is XORed with 0x14, and each
        // later byte is XORed with the previous raw byte and with key = offset ^ 0x77. For
        // example, offset 29 gives key 0x6A, and raw bytes 0x20, 0x50 become 0x34, then 0x34 ^
        // 0x50 ^ 0x6A = 0x0E. Any exception prints its stack trace and returns null.
        try {
            int i;
            byte key = (byte) (offset ^ 0x77);
            final int length = input.length() / 2;
            final char[] hexChars = input.toCharArray();
            final byte[] bytes = new byte[length];
            for (i = 0; i < length; i++) {
                final int pos = i * 2;
                bytes[i] = (byte) (("".indexOf(hexChars[pos]) << 4) | "".indexOf(hexChars[pos + 1]));
            }
            final int len = bytes.length;
            int firstMask = 0x14;
            bytes[0] = (byte) (firstMask ^ bytes[0]);
            byte prev = bytes[0];
            i = 1;
            while (i < len) {
                final byte v = bytes[i];
                bytes[i] = (byte) (prev ^ v ^ key);
                ++i;
                prev = v;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
