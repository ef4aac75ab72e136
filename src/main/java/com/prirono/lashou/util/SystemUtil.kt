// Device, app and formatting helpers.
package com.prirono.lashou.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.prirono.lashou.MyApplication
import java.io.ByteArrayOutputStream
import java.io.File

object SystemUtil {

    val versionName: String?
        get() = MyApplication.sContext?.run { packageManager.getPackageInfo(packageName, 0).versionName }

    val systemVersion: String
        get() = Build.VERSION.RELEASE ?: ""

    val systemModel: String
        get() = Build.MODEL ?: ""

    val deviceBrand: String
        get() = Build.BRAND ?: ""

    fun getColor(ctx: Context, res: Int): Int = ContextCompat.getColor(ctx, res)

    fun getAndroidId(ctx: Context): String? = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(ctx: Context): String? {
        if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return null
        return try {
            (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: SecurityException) {
            null
        }
    }

    fun getVideoCacheDir(ctx: Context): File = File(MyApplication.videoCachePath ?: File(ctx.cacheDir, "video").path)

    fun byte2FitMemorySize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024L * 1024 -> "%.1fKB".format(size / 1024.0)
        size < 1024L * 1024 * 1024 -> "%.1fMB".format(size / 1024.0 / 1024)
        else -> "%.1fGB".format(size / 1024.0 / 1024 / 1024)
    }

    fun formatNum(num: Int): String = if (num < 10000) num.toString() else "%.1f万".format(num / 10000.0)

    fun bmpToByteArray(bmp: Bitmap, quality: Int): ByteArray {
        val out = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
