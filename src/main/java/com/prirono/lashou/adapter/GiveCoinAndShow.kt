/*
 * Requests a coin reward for a video and, when the reply carries a non-blank message, shows it on
 * the main thread, floating it up while it fades out.
 */
package com.prirono.lashou.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.widget.TextView
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.util.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

 /**
  * Suspends only for the request; the animation runs in a separate GlobalScope coroutine, so this
  * returns before the animation plays.
  */
 suspend fun giveCoinAndShow(video: Int, msg: TextView) {
    val res= HttpUtil.viewVideoCoin(video)
    if(res.msg.isNotBlank() ){
        GlobalScope.launch(Dispatchers.Main) {
            msg.text =res.msg
            ObjectAnimator.ofFloat(msg, "translationY", 0f, -200f).apply {
                duration = 1500
               // fade the message out while it floats up
               addUpdateListener {
                   // Alpha is value/150 + 1: 1 at 0 and 0 at -150, so the text is invisible for
                   // the last quarter of the 200-pixel rise.
                   msg.alpha=  it.animatedValue as Float/150 +1
               }
                addListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {

                    }
                    override fun onAnimationEnd(animation: Animator) {
                        // Clearing the text removes the message once the rise finishes.
                        msg.text = ""
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
               start()
            }
        }

    }
}
