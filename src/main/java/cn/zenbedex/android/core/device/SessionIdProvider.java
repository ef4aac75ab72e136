// The SDK's session source: a session id per profiling run and the sensor events seen in it.
package cn.zenbedex.android.core.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.UUID;

public class SessionIdProvider implements SensorEventListener {
    static volatile String sessionId;
    static volatile int events;

    public static void prepare() {
        sessionId = UUID.randomUUID().toString();
        events = 0;
    }

    static String get() {
        return sessionId;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        events++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
