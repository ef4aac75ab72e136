// Asks for runtime permissions through a headless fragment and runs a task once all are granted.
package com.prirono.lashou.util

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class ProcessResultUtil(private val activity: FragmentActivity) {

    fun requestPermissions(permissions: Array<String>, runnable: Runnable) {
        activity.runOnUiThread {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                runnable.run()
            } else {
                val fragment = PermissionFragment()
                fragment.runnable = runnable
                activity.supportFragmentManager.beginTransaction().add(fragment, "ProcessResultUtil").commitNow()
                @Suppress("DEPRECATION")
                fragment.requestPermissions(missing.toTypedArray(), 1)
            }
        }
    }

    class PermissionFragment : Fragment() {
        var runnable: Runnable? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                runnable?.run()
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
