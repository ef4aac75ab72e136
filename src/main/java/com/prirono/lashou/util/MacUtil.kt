// Wi-Fi MAC address and SIM IMSI of the device.
package com.prirono.lashou.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object MacUtil {

    @SuppressLint("HardwareIds")
    fun getMac(ctx: Context): String? = try {
        (ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress
    } catch (e: SecurityException) {
        null
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(ctx: Context): String? {
        if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return null
        return try {
            (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId
        } catch (e: SecurityException) {
            null
        }
    }
}
