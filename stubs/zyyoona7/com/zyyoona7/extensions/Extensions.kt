// Stand-in for zyyoona7 extensions: toast, network state from ConnectivityManager, folder size and delete.
package com.zyyoona7.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.io.File

fun Context.toast(msg: CharSequence?) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun Fragment.toast(msg: CharSequence?) {
    context?.toast(msg)
}

@Suppress("DEPRECATION")
private fun activeNetwork(context: Context): NetworkInfo? =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

@Suppress("DEPRECATION")
fun isNetworkConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

@Suppress("DEPRECATION")
fun isMobileConnected(context: Context): Boolean =
    activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true

@JvmName("contextNetworkConnected")
fun Context.isNetworkConnected(): Boolean = isNetworkConnected(this)

@JvmName("fragmentNetworkConnected")
fun Fragment.isNetworkConnected(): Boolean = context?.let { isNetworkConnected(it) } ?: false

val Fragment.isNetworkConnected: Boolean
    @JvmName("fragmentNetworkConnectedProperty") get() = isNetworkConnected()

/** Bytes of all files under [path]. */
fun getDirLength(path: String): Long = File(path).walkBottomUp().filter { it.isFile }.sumOf { it.length() }

/** Deletes the folder at [path] with everything in it. */
fun deleteDir(path: String): Boolean = File(path).deleteRecursively()
