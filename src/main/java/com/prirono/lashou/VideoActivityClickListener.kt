package com.prirono.lashou

import android.view.View

class VideoActivityClickListener(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = function(v)
}
