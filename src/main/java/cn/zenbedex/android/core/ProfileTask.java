/*
 * Runs one device-profiling upload on a worker thread. It registers sensor listeners through the
 * task, reads the stored payload, picks one or two endpoints from ProfileConfig, and posts the
 * payload with request properties and a fresh token. It then parses the JSON reply into status and
 * result fields on the SdkCollector task. The outcome is published through the static
 * FMAgent.mStatus and CollectorError entries. On every exit path, the finally block records
 * elapsed time, releases the latch, unregisters the sensor listener and fires the FMAgent callback
 * with the task's report.
 */
package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Log;

import cn.zenbedex.android.core.device.DeviceIdStore;
import cn.zenbedex.android.core.device.SessionIdProvider;
import cn.zenbedex.android.core.config.ProfileConstants;
import cn.zenbedex.android.core.config.ProfileConfig;
import cn.zenbedex.android.core.net.PayloadSender;
import cn.zenbedex.android.core.sysinfo.SystemUtils;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileTask implements Runnable {
	/**
	 * Start time supplied by the caller; it is used only for the total duration in the debug log.
	 */
	final long startTime;
	final String extra;
	final SdkCollector task;
	/**
	 * May be null; when present it is counted down once in finally, so a waiting caller is
	 * released on success, early return or failure.
	 */
	final CountDownLatch latch;
	final Context context;
	
	ProfileTask(SdkCollector task, Context context, String extra, long startTime, CountDownLatch latch) {
		this.task = task;
		this.context = context;
		this.extra = extra;
		this.startTime = startTime;
		this.latch = latch;
	}

	@Override
	public void run() {
		String result = "";
		SessionIdProvider.prepare();
		// Obtained before the try block so that the finally block can unregister the listener on
		// every exit path; a null manager is tolerated there.
		SensorManager sensorManager = (SensorManager) context.getSystemService("");
		SessionIdProvider sensorListener = new SessionIdProvider();
		task.registerSensors(sensorManager, sensorListener);
		try {
            SdkCollector.sessionStartTime = System.currentTimeMillis();
            // Profiling continues only when the stored status equals 233; this return and the
            // later early returns still run the finally block.
            if (task.stateStore.getStatus() != 233) {
                return;
            }
            // A non-empty extra replaces the stored token before the payload is read.
            if (!TextUtils.isEmpty(extra)) {
                task.stateStore.setToken(extra);
            }
            byte[] postData = task.stateStore.getPayload();
            if (postData == null){
                return;
            }
            FMAgent.mStatus = FMAgent.STATUS_PROFILING;
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, SdkCollector.decodeString("", 56));

            Map<String, String> properties = new HashMap<String, String>();
            properties.put(SdkCollector.decodeString("", 69), ProfileConfig.sourceTag);
            properties.put(SdkCollector.decodeString("", 122), ProfileConstants.platformTag);
            properties.put(ProfileConstants.cacheKey, ProfileConfig.profileValue);

            // bootTime is set here, so a return above this point leaves deviceTime computed
            // against whatever bootTime held before.
            task.bootTime = System.currentTimeMillis();
            // With alwaysDemotion set, nothing is sent and the status stays at STATUS_PROFILING.
            if (ProfileConfig.alwaysDemotion) {
                CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION, SdkCollector.decodeString("", 13));
                return;
            }

            // Fallback URL is hostPrefix plus pathSuffix when hostPrefix is set. Otherwise it is
            // the sandbox endpoint for the sandbox environment, and the default endpoint in every
            // other case.
            String bk_url = ProfileConstants.defaultEndpoint;
            if (!TextUtils.isEmpty(ProfileConfig.hostPrefix)) {
                bk_url = ProfileConfig.hostPrefix + ProfileConstants.pathSuffix;
            } else {
                if (ProfileConfig.environment != null && ProfileConfig.environment.equals(FMAgent.ENV_SANDBOX)) {
                    bk_url = ProfileConstants.sandboxEndpoint;
                } else if (ProfileConfig.environment != null && ProfileConfig.environment.equals(FMAgent.ENV_PRODUCTION)) {
                    bk_url = ProfileConstants.defaultEndpoint;
                }
            }
            // six-digit random suffix for the request token
            Random rand = new Random();
            // nextInt(999999) yields 0 to 999998, and lifting values below 100000 keeps the pin at
            // six digits; for example, 4217 becomes 104217.
            int pin = rand.nextInt(999999);
            if (pin < 100000) {
                pin += 100000;
            }
            // The token is the current millis followed directly by the pin. It is stored
            // statically and also sent as a request property.
            SdkCollector.token = "" + System.currentTimeMillis() + pin;
            properties.put(SdkCollector.decodeString("", 85), "" + SdkCollector.token);

            // A configured primary endpoint takes precedence over every other branch; the last
            // argument is 1 when compressed sending is on and 0 otherwise.
            if (ProfileConfig.primaryEndpoint != null) {

                if (ProfileConfig.useCompressed) {
                    result = PayloadSender.send(ProfileConfig.primaryEndpoint, properties, postData, 1);
                } else {
                    result = PayloadSender.send(ProfileConfig.primaryEndpoint, properties, postData, 0);
                }

                long endTime = System.currentTimeMillis();
                if (SystemUtils.isDebuggable(SdkCollector.appContext)) {
                    Log.i(SdkCollector.decodeString("", 39), SdkCollector.decodeString("", 61) + PayloadSender.buildQuery(ProfileConfig.primaryEndpoint, properties) + SdkCollector.decodeString("", 6) + SdkCollector.decodeString("", 107) + task.bootTime + SdkCollector.decodeString("", 24) + endTime + SdkCollector.decodeString("", 0) + (endTime - startTime));
                }
            } else if (ProfileConfig.secondaryEndpoint != null && ProfileConfig.tertiaryEndpoint != null) {
            	// With both secondary and tertiary endpoints set, the payload goes to both, but
            	// only the secondary reply is parsed.
            	result = PayloadSender.send(ProfileConfig.secondaryEndpoint, properties, postData, 0);
            	PayloadSender.send(ProfileConfig.tertiaryEndpoint, properties, postData, 0);
            } else if (ProfileConfig.secondaryEndpoint != null) {
                result = PayloadSender.send(ProfileConfig.secondaryEndpoint, properties, postData, 0);
            } else if (ProfileConfig.tertiaryEndpoint != null) {
                // With only a tertiary endpoint, the fallback URL's reply is parsed and the
                // tertiary send's reply is discarded.
                result = PayloadSender.send(bk_url, properties, postData, 2);
                PayloadSender.send(ProfileConfig.tertiaryEndpoint, properties, postData, 0);
            } else {
                result = PayloadSender.send(bk_url, properties, postData, 2);
            }

            if (result != null) {
                "".equals(result);
            }

            // A reply that cannot be parsed as JSON goes to the JSONException handler, which marks
            // the run as failed.
            JSONObject cmpobj = new JSONObject(result);
            if (SdkCollector.decodeString("", 125).equals(cmpobj.optString(SdkCollector.decodeString("", 25)))) {

                    // On a matching success value, the returned field is kept as extraData and the
                    // device id is spread with the application context.
                    task.fromCache = true;
                    task.forceRefresh = true;
                    FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;
                    task.extraData = cmpobj.getString(SdkCollector.decodeString("", 21));
                    DeviceIdStore.getInstance().spreadId(SdkCollector.appContext);

            } else if (SdkCollector.decodeString("", 34).equals(cmpobj.optString(SdkCollector.decodeString("", 61)))) {
                    // This branch keeps the raw reply in cachedResult and, unlike the other
                    // failure paths, leaves forceRefresh false.
                    FMAgent.mStatus = FMAgent.STATUS_FAILED;
                    task.forceRefresh = false;
                    task.cachedResult = result;
            } else {
                task.forceRefresh = true;
                FMAgent.mStatus = FMAgent.STATUS_FAILED;
                CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, result);
            }
            // This line is reached only after the reply was parsed; any exception leaves the
            // profile-delay error recorded.
            CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
        } catch (JSONException e) {
            task.forceRefresh = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, result);
        } catch (Throwable t) {
            task.forceRefresh = true;
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            JSONObject err = CollectorError.catchErr(t);
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, err);
        } finally {
            // Elapsed time since bootTime is computed on every exit path.
            task.deviceTime = System.currentTimeMillis() - task.bootTime;
            if (latch != null) {
                latch.countDown();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
            // The callback fires last, after the latch has been released and the listener removed.
            if (FMAgent.mfmCallBack != null) {
                FMAgent.mfmCallBack.onEvent(task.buildReport(context));
            }
        }
	}
	
}
