package com.prirono.lashou.adapter

import android.view.View

class VideoPlayAdapterClickListener(
    private val function: (view: View?) -> Unit
):View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
