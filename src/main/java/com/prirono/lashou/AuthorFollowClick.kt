package com.prirono.lashou

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.SystemUtil
import com.prirono.lashou.utils.ToastUtil
import com.zyyoona7.extensions.isNetworkConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthorFollowClick(private val activity: AuthorActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (activity.user == null || !activity.isNetworkConnected()) {
            Toast.makeText(activity, "操作失败，请检查网络", Toast.LENGTH_SHORT).show()
        } else if (activity.user!!.id == MyApplication.user!!.id) {
            ToastUtil.show("不可关注自己")
        } else {
            GlobalScope.launch {
                val su = HttpUtil.followToggle(activity.user!!.id)
                GlobalScope.launch(Dispatchers.Main) {
                    if (su!!.data.isfllow) {
                        activity.findViewById<TextView>(R.id.user_index_follow)
                            .setBackgroundResource(R.drawable.selector_stroke_roundcir)
                        activity.findViewById<TextView>(R.id.user_index_follow).setTextColor(
                            SystemUtil.getColor(activity, R.color._9)
                        )
                        activity.findViewById<TextView>(R.id.user_index_follow).text = "已关注"
                    } else {
                        activity.findViewById<TextView>(R.id.user_index_follow)
                            .setBackgroundResource(R.drawable.selector_stroke_roundredcir)
                        activity.findViewById<TextView>(R.id.user_index_follow).setTextColor(
                            SystemUtil.getColor(activity, R.color.white)
                        )
                        activity.findViewById<TextView>(R.id.user_index_follow).text =
                            activity.getText(R.string.follow)

                    }
                }
            }
        }
    }
}
