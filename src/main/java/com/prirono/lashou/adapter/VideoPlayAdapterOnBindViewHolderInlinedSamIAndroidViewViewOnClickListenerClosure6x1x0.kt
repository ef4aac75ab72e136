package com.prirono.lashou.adapter

import android.view.View

class VideoPlayAdapterOnBindViewHolderInlinedSamIAndroidViewViewOnClickListenerClosure6x1x0(
    private val function: (view: View?) -> Unit
):View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
