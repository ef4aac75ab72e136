package com.prirono.lashou.util

import android.view.View

class DialogUtilClickListener(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
