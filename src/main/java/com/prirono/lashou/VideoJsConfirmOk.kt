package com.prirono.lashou

import android.content.DialogInterface
import android.webkit.JsResult

internal class VideoJsConfirmOk(private val result: JsResult) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        result.confirm();
    }
}
