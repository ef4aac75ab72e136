// Stand-in for the Alibaba verification service: a started verification passes and answers 1 with a fresh sessionID.
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class VerifyActivity {
    public static void startSimpleVerifyUI(Activity activity, VerifyType type, String appKey, String extra, IActivityCallback callback) {
        startVerifyUI(activity, null, type, appKey, extra, callback);
    }

    public static void startVerifyUI(Activity activity, Map<String, String> data, VerifyType type, String appKey, String extra, IActivityCallback callback) {
        Map<String, String> result = Collections.singletonMap("sessionID", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(1, result));
    }

    /** No verification page is shown, so there is none to close. */
    public static void finishVerifyUI() {
    }
}
