package com.prirono.lashou

import android.view.View

/**
 * 点击事件包装类
 */
class VideoListActivityClickListener(private val function: (View) -> Any) : View.OnClickListener {

    override fun onClick(view: View) {
        function(view)
    }

}
