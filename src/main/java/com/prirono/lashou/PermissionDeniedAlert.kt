package com.prirono.lashou

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object PermissionDeniedAlert: (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton("退出", ExitDialogClick)
    }
}
