package com.prirono.lashou.adapter

import android.view.View
import android.widget.Toast
import com.prirono.lashou.MyApplication
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.utils.ToastUtil
import com.zyyoona7.extensions.isNetworkConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowAuthorClick(
    private val adapter: VideoPlayAdapter,
    private val position: Int,
    private val holder: VideoPlayAdapter.VideoViewHolder
): ((View?) -> Unit) {
    override fun invoke(view: View?) {
        if(!MyApplication.isLogin()){
            DialogUtil.loginDialog(adapter.mContext!!)
        }else {
            val id = adapter.mValues[position].user.id
            if(id == MyApplication.user!!.id){
                ToastUtil.show("不可关注自己")
                return
            }
            if (adapter.mContext != null && isNetworkConnected(adapter.mContext!!)) {
                GlobalScope.launch {
                    val result = HttpUtil.followToggle(adapter.mValues[position].user.id)
                    launch(Dispatchers.Main) {
                        if (result.code == 1) {
                            //设置关注按钮的可见性
                            if (result.data!!.isfllow) {
                                holder.followButton.visibility = View.GONE
                                adapter.mContext?.apply {
                                    Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                holder.followButton.visibility = View.VISIBLE
                            }
                        } else {
                            adapter.mContext?.apply {
                                Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                }
            } else {
                adapter.mContext?.apply {
                    Toast.makeText(this, "操作失败，请检查网络", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
