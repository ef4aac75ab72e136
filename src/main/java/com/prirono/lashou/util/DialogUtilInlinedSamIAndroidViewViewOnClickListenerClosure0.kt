package com.prirono.lashou.util

import android.view.View

class DialogUtilInlinedSamIAndroidViewViewOnClickListenerClosure0(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
