// Short toasts on the application context.
package com.prirono.lashou.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.prirono.lashou.MyApplication

object ToastUtil {
    fun show(msg: String) {
        MyApplication.sContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    fun show(@StringRes res: Int) {
        MyApplication.sContext?.let { show(it.getString(res)) }
    }
}
