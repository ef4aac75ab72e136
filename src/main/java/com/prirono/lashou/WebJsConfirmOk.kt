package com.prirono.lashou

import android.content.DialogInterface
import android.webkit.JsResult

class WebJsConfirmOk(private val result: JsResult): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.confirm()
    }
}
