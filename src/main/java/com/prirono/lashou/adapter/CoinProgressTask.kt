package com.prirono.lashou.adapter

import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class CoinProgressTask internal constructor(internal val adapter: VideoPlayAdapter): TimerTask() {
    override fun run() {
        if (adapter.mCurViewHolder != null&&adapter.mCurViewHolder!!.mVideoView.isPlaying&&adapter.first) {
           adapter.currentTime += 100
            if (adapter.mContext != null) {
                (adapter.mContext)!!.runOnUiThread {
                    adapter.scoreProgress?.setProgress(adapter.currentTime.toFloat() / (15000));

                    // A coin is awarded after 15 seconds of playback
                    if (adapter.currentTime >= 15000) {
                        adapter.giveCoin(adapter.mCurViewHolder!!.mItem!!.id, adapter.mCurViewHolder!!.coinMsg)
                        adapter.currentTime = 0

                    }

                }
            }
        }
    }
}
