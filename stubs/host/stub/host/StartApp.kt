// Starts the app as its host would: the backend stand-in, the Application, the launcher activity, the main
// looper, granting the permissions the app asks for as a user would; then saves a PNG of the screen the app shows (target/screen.png).
// Run by the README's start command: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dmobile=NUMBER]
package stub.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirono.lashou.R
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.Backend
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    companion object {
        /** Before the app is created: its first requests go out over TLS when it starts. */
        @JvmStatic @BeforeClass
        fun trust() = Backend.useTrustStore()
    }

    @Test
    fun start() {
        Host.backend()
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        println("Started " + activity.javaClass.simpleName)
        activity = follow(activity)
        // -Dmobile=NUMBER: then log in by SMS code as a user would, with the code the stand-in sends
        System.getProperty("mobile")?.let { activity = logIn(activity, it) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to " + file.absolutePath)
        Backend.requests().forEach { println("The backend stand-in received: " + it.method + (if (it.tls) " https://" else " http://") + it.host + it.path) }
    }

    /** Follows what the app starts, as the system would, until it waits for the user. */
    private fun follow(first: Activity): Activity {
        var activity = first
        while (true) {
            var next: Intent? = null
            Host.runUntil(if (activity.javaClass.simpleName == "MainActivity") 5000 else 20000) {
                next = shadowOf(activity).nextStartedActivity; next != null
            }
            val started = next ?: return activity
            if (started.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                Host.grant(activity)
                continue
            }
            activity = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().visible().get()
            println("Started " + activity.javaClass.simpleName)
        }
    }

    private fun logIn(main: Activity, mobile: String): Activity {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.login_by_mobile).performClick()
        val login = follow(main)
        login.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        login.findViewById<View>(R.id.get_code).performClick()
        Host.runUntil { Backend.lastCode(mobile) != null }
        login.findViewById<EditText>(R.id.sms_code).setText(Backend.lastCode(mobile))
        login.findViewById<View>(R.id.btn_login).performClick()
        Host.runUntil { login.isFinishing }
        println("Login: " + ShadowToast.getTextOfLatestToast())
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_my
        Host.runUntil(3000) { false }
        return main
    }
}
