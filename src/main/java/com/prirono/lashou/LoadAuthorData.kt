package com.prirono.lashou

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.SystemUtil
import com.prirono.lashou.view.GlideApp
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadAuthorData(
    private val activity: AuthorActivity,
    private val uid: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = HttpUtil.getUser(uid)
        val isFollow = HttpUtil.checkFollow(uid)

        scope.launch(Dispatchers.Main) {
            if (result?.code == 1) {
                activity.user = result.data
                if (activity.user!!.avatar != null) {
                    GlideApp
                        .with(activity)
                        .load(activity.user!!.avatar)
                        .placeholder(R.drawable.ic_bg)
                        .error(R.drawable.ic_bg)
                        .fallback(R.drawable.ic_bg)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(14, 3)))
                        .into(activity.mZoomIv!!)

                    GlideApp
                        .with(activity)
                        .load(activity.user!!.avatar)
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .fallback(R.drawable.icon_default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(activity.findViewById<ImageView>(R.id.uc_avatar))

                    GlideApp
                        .with(activity)
                        .load(activity.user!!.avatar)
                        .placeholder(R.drawable.icon_default_avatar)
                        .error(R.drawable.icon_default_avatar)
                        .fallback(R.drawable.icon_default_avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .into(activity.findViewById<ImageView>(R.id.title_uc_avatar))
                }
                activity.findViewById<TextView>(R.id.user_index_nickname).text = activity.user!!.nickname
                activity.findViewById<TextView>(R.id.title_uc_title).text = activity.user!!.nickname

                activity.apply {
                    fragments = getFragments(uid)
                    val adapter = AuthorActivity.AuthorPageFragmentPagerAdapter(
                        supportFragmentManager,
                        fragments!!, getNames()
                    )
                    mTabLayout!!.setTabData(mTabEntities)
                    mViewPager!!.adapter = adapter
                }
            } else {
                Toast.makeText(
                    activity,
                    result?.msg, Toast.LENGTH_SHORT
                ).show()
            }
            activity.user?.let { user ->
                activity.findViewById<TextView>(R.id.fans_number).text = "${user.fans} 粉丝"
                activity.findViewById<TextView>(R.id.follow_number).text = "${user.follow} 关注"
            }

            if (isFollow == true) {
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
