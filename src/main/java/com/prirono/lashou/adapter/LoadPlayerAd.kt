package com.prirono.lashou.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.R
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.data.Adv
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.view.GlideApp
import com.xujiaji.happybubble.BubbleDialog
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadPlayerAd(
    private val adapter: VideoPlayAdapter,
    private val holder: VideoPlayAdapter.VideoViewHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = HttpUtil.getAdv(Adv.VIDEO_PLAYER)

        if (result!=null&&result.code==1){
            scope.launch(Dispatchers.Main) {
                val multi =  MultiTransformation<Bitmap?>(CenterCrop(), RoundedCornersTransformation(20, 0))

                if (adapter.mContext!=null&&!(adapter.mContext as Activity).isDestroyed){
                    GlideApp.with(adapter.mContext!!).load(result.data!!.img).apply(RequestOptions.bitmapTransform(multi)).into(holder.adImageView)
                }

                //广告文字内容不为空，显示提示气泡
                if (!TextUtils.isEmpty(result.data!!.title)){
                    val view = LayoutInflater.from(adapter.mContext).inflate(R.layout.dialog_pop,null)
                    view.findViewById<TextView>(R.id.bb_view).text=result.data!!.title
                    holder.bubDialog.addContentView(view)
                        .setClickedView(holder.adImageView)
                        .setOffsetY(-15)
                        .setTransParentBackground()
                        .setPosition(BubbleDialog.Position.TOP)
                        .show()
                }

                holder.adImageView.setOnClickListener {
                    result.data!!.advClick()
                    val webIntent = Intent(adapter.mContext, WebViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url",result.data!!.link)
                    webIntent.putExtras(bundle)
                    adapter.mContext!!.startActivity(webIntent)
                }
                result.data!!.advReady()
                result.data!!.isShow(Adv.VIDEO_PLAYER)
            }

        }else{
            scope.launch(Dispatchers.Main){
                holder.adImageView.visibility = View.INVISIBLE
            }
        }
    }
}
