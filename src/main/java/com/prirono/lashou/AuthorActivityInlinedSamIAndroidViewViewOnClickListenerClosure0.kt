package com.prirono.lashou

import android.view.View

class AuthorActivityInlinedSamIAndroidViewViewOnClickListenerClosure0(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(p0: View?) {
        function.invoke(p0)
    }

}
