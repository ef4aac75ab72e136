package com.prirono.lashou.adapter

import android.view.View
import android.widget.Toast
import com.prirono.lashou.util.HttpUtil
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadLikeAndFollowState(
    private val adapter: VideoPlayAdapter,
    private val position: Int,
    private val holder: VideoPlayAdapter.VideoViewHolder,
    private val thisVideoLiked: AtomicReference<Boolean?>
): (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = adapter.mValues[position].id
        val likeResult = HttpUtil.checkLike(id)

        //检查是否已经关注
        val userId = adapter.mValues[position].user.id
        val isFollow = HttpUtil.checkFollow(userId)

        scope.launch(Dispatchers.Main) {
            //设置关注按钮的可见性
            if(isFollow){
                holder.followButton.visibility = View.GONE
            } else {
                holder.followButton.visibility = View.VISIBLE
            }

            if (likeResult.code == 1) {
                //设置是否已经点赞
                holder.likeIcon.setCheckedWithoutAnimator(likeResult.data!!.isliked)
                //设置点赞数量
                holder.likeCount.text = likeResult.data!!.likecount.toString()
                //标识该视频是否已点赞
                thisVideoLiked.set(likeResult.data!!.isliked)

            } else {
                adapter.mContext?.apply {
                    Toast.makeText(this, likeResult.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
