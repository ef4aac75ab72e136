/*
 * Toggles a video's like on the server when its like control is clicked, but only after checking
 * that the user is logged in and is not the video's author. The request runs on GlobalScope. On
 * the main thread, a successful reply sets the holder's icon and count and is stored in the shared
 * AtomicReference, while a failure shows a toast.
 */
package com.prirono.lashou.adapter

import android.view.View
import android.widget.Toast
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.utils.ToastUtil
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Handles a like toggle for one video. The liked state from the reply is written back through the
 * shared liked flag.
 */
internal class VideoLikeClick(
    private val adapter: VideoPlayAdapter,
    val position: Int,
    private val holder: VideoPlayAdapter.VideoViewHolder,
    private val thisVideoLiked: AtomicReference<Boolean?>
) :
    (View?) -> Unit {
    override fun invoke(view: View?) {
        if (!MyApplication.isLogin()) {
            DialogUtil.loginDialog(adapter.mContext!!)
            return
        }
        // Position is fixed at construction, so mValues[position] must still be the video shown in
        // this holder when the click arrives; this check also relies on a logged-in user being
        // non-null.
        if (adapter.mValues[position].user.id == MyApplication.user!!.id) {
            ToastUtil.show("不可给自己点赞")
            return
        }
        GlobalScope.launch {
            val res = HttpUtil.likeToggle(adapter.mValues[position].id)
            // A null reply is treated as a network failure rather than a server refusal.
            if (res == null) {
                launch(Dispatchers.Main) {
                    val toast = adapter.mContext?.let { Toast.makeText(it, "操作失败，请检查网络", Toast.LENGTH_SHORT) }
                    toast?.show()
                }
            } else {
                launch(Dispatchers.Main) {
                    // Only code 1 counts as success; any other code shows the server's msg instead
                    // and leaves the views and flag unchanged.
                    if (res.code == 1) {
                        holder.likeIcon.isChecked = res.data.isliked
                        holder.likeCount.text = res.data.likecount.toString()
                        // Writes the server's liked state to the shared flag, so its other holders
                        // see the value the server returned.
                        thisVideoLiked.set(res.data.isliked)
                    } else {
                        val toast = adapter.mContext?.let {
                            Toast.makeText(
                                it,
                                res.msg,
                                Toast.LENGTH_SHORT
                            )
                        }
                        toast?.show()
                    }
                }
            }

        }
    }
}
