package com.prirono.lashou.adapter

import android.widget.Toast
import com.prirono.lashou.util.HttpUtil
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DoubleTapLike(
    private val adapter: VideoPlayAdapter,
    private val position: Int,
    private val holder: VideoPlayAdapter.VideoViewHolder,
    private val thisVideoLiked: AtomicReference<Boolean?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val vid = adapter.mValues[position].id
        val result = HttpUtil.likeToggle(vid)
        if (result!=null){
            scope.launch(Dispatchers.Main){
                if (result.code==1){
                    holder.likeIcon.setChecked(result.data!!.isliked)
                    holder.likeCount.setText(result.data!!.likecount.toString())
                    thisVideoLiked.set(result.data!!.isliked)
                }else{
                    adapter.mContext?.apply {
                        Toast.makeText(this,result.msg,Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
