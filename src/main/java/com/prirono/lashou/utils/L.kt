// Log helper (the class the app imports, missing from the first commit).
package com.prirono.lashou.utils

import android.util.Log

object L {
    fun e(msg: String) {
        Log.e("lashou", msg)
    }
}
