package com.prirono.lashou.adapter

import android.view.View
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class HideLikeAnimationTask(private val adapter:VideoPlayAdapter, private val timer:Timer): TimerTask() {
    override fun run() {
        timer.cancel()
        adapter.mContext?.runOnUiThread {
            adapter.mCurViewHolder?.meLike?.visibility=View.GONE
        }
    }
}
