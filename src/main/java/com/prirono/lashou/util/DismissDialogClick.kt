package com.prirono.lashou.util

import android.app.Dialog
import android.view.View

internal class DismissDialogClick(private val dialog: Dialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        dialog.dismiss()
    }

}
