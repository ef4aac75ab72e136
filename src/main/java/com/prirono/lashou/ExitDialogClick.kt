/*
 * Dialog callback that terminates the whole process with exit status zero.
 */
package com.prirono.lashou

import android.content.DialogInterface

internal object ExitDialogClick: (DialogInterface) -> Unit{
    override fun invoke(dialog: DialogInterface) {
       System.exit(0)
    }
}
