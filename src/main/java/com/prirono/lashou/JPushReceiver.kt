/*
 * Reacts to JPush broadcasts: a new registration ID is passed to HttpUtil for upload, and an
 * opened notification is cleared from the tray before MainActivity is started. Broadcasts with
 * other actions, or with no extras, are ignored.
 */
package com.prirono.lashou

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.prirono.lashou.util.HttpUtil

class JPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        if (JPushInterface.ACTION_REGISTRATION_ID == intent.action && bundle != null) {
            val jPushId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID, "")
            HttpUtil.uploadJPushId(jPushId)
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action && bundle != null) {
            val payload = bundle.getString(JPushInterface.EXTRA_EXTRA)
            // Bundle.getInt returns 0 when the notification ID extra is absent.
            val notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
            JPushInterface.clearNotificationById(MyApplication.sContext, notificationId)
            val mainIntent = Intent(context, MainActivity::class.java)
            // A receiver's context is not an Activity, so Android requires a new task to start one
            // from here.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(mainIntent)
        }
    }
}
