// Log helper.
package com.prirono.lashou.utils

import android.util.Log

object L {
    fun e(msg: String) {
        Log.e("lashou", msg)
    }
}
