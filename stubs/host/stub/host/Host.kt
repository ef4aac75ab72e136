// The host's part of running the app here under Robolectric: the backend stand-in behind the JVM's proxy
// properties, and a main looper that runs (with its clock) until what the app does is done.
package stub.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stub.backend.Backend
import java.time.Duration

object Host {
    private var port = 0

    /** Starts the backend stand-in once (later calls put it back to its seed data) and points the app's HTTP and HTTPS at it. */
    fun backend(): Int {
        if (port == 0) {
            port = Backend.start(0)
            Backend.useProxy(port)
        } else {
            Backend.reset()
        }
        return port
    }

    /** Grants what [activity] last asked for, as a user would, and hands it the system's answer the way Android does. */
    fun grant(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
    }

    /** Runs the main looper, its clock moving with the wall clock, until [done] holds or [ms] pass. */
    fun runUntil(ms: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
