package com.prirono.lashou.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.DialogUtil
import com.zyyoona7.extensions.isNetworkConnected
import java.util.Timer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class VideoTouchListener(
        val adapter: VideoPlayAdapter,
        val viewHolder: VideoPlayAdapter.VideoViewHolder,
        val state: AtomicReference<Int>,
        val first: AtomicReference<Boolean?>,
        val mLastX: AtomicReference<Float?>,
        val mLastY: AtomicReference<Float?>,
        val count: AtomicReference<Int>,
        val firClick: AtomicReference<Long>,
        val secClick: AtomicReference<Long>,
        val interval: Int,
        val thisVideoLiked: AtomicReference<Boolean?>,
        val position: Int): View.OnTouchListener{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        var x: Float? = event?.getX()
        var y: Float? = event?.getY()
        when (event?.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                viewHolder.mVideoView.requestDisallowInterceptTouchEvent(false)
                state.set(0)
                first.set(true)
                mLastX.set(x)
                mLastY.set(y)


                first.set(true)

                // Two taps within the interval count as a double tap (like)
                count.set(count.get() + 1)
                if (count.get() == 1) {
                    firClick.set(System.currentTimeMillis())

                } else if (count.get() == 2) {
                    secClick.set(System.currentTimeMillis())
                    if (secClick.get() - firClick.get() < interval) {
                        val doubleTimer = Timer()
                        val task = HideLikeAnimationTask(adapter, doubleTimer)
                        val marginLayoutParams = adapter.mCurViewHolder?.meLike?.getLayoutParams() as ViewGroup.MarginLayoutParams
                        val end = ViewGroup.MarginLayoutParams(marginLayoutParams)
                        marginLayoutParams.setMargins(x!!.toInt() - 300, y!!.toInt() - 500, 0, 0)
                        adapter.mCurViewHolder?.meLike?.visibility = View.VISIBLE
                        adapter.mCurViewHolder?.meLike?.playAnimation()
                        doubleTimer.schedule(task, 1000, 1000)
                        if (!MyApplication.isLogin())
                            DialogUtil.loginDialog(adapter.mContext!!)
                        else {
                            if (thisVideoLiked.get() != true) {
                                if (adapter.mContext != null && adapter.mContext!!.isNetworkConnected()) {
                                    GlobalScope.launch(block = DoubleTapLike(adapter, position, viewHolder, thisVideoLiked))
                                } else {
                                    if (adapter.mContext != null) {
                                        Toast.makeText(adapter.mContext, "操作失败，请检查网络", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        count.set(0)
                        firClick.set(0L)
                    } else {
                        firClick.set(secClick.get())
                        count.set(1)
                    }
                    secClick.set(0L)
                }

            }
            MotionEvent.ACTION_MOVE -> {
                if (mLastX.get() == null) mLastX.set(0f)
                if (mLastY.get() == null) mLastY.set(0f)
                var dx = x!! - mLastX.get()!!
                var dy = y!! - mLastY.get()!!
                // state: 0 = undecided, 1 = vertical drag, 2 = horizontal drag
                if (state.get() == 0) {
                    if (Math.abs(dx) > 20.0 || Math.abs(dy) > 20.0) {
                        state.set(if (Math.abs(dx) < Math.abs(dy)) 1 else 2)
                    }
                }
                if (state.get() == 1) {
                    viewHolder.mVideoView.getParent().requestDisallowInterceptTouchEvent(false)
                } else {
                    if (dx < -10 && first.get() == true) {
                        first.set(false)
                        adapter.openAuthorIndex(adapter.mValues[position].user.id)
                    } else if (dx > 10) {
                        viewHolder.mVideoView.getParent().requestDisallowInterceptTouchEvent(false)
                    }
                }


            }
        }
        return true
    }
}
