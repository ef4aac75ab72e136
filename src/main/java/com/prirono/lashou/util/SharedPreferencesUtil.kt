// The app's saved settings: the login token.
package com.prirono.lashou.util

import android.content.Context

class SharedPreferencesUtil(context: Context) {

    private val sp = context.getSharedPreferences("lashou", Context.MODE_PRIVATE)

    // null when logged out; setting null removes it
    var token: String?
        get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()
}
