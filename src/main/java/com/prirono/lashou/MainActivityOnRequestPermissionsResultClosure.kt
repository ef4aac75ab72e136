package com.prirono.lashou

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object MainActivityOnRequestPermissionsResultClosure: (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<DialogInterface>) {
        p1.positiveButton("退出", ExitDialogClick)
    }
}
