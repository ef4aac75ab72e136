package com.prirono.lashou.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Toast
import com.prirono.lashou.data.Video
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

internal class ShareToWxClick(private val video: Video?, private val context: Context, private val content: String,
                                            private val dialog: Dialog) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (video == null) {
            val bitmap = ShareUtil.createShareImage(context, content)
            if (bitmap == null) {
                Toast.makeText(context, "图片生成失败，请重试", Toast.LENGTH_SHORT).show()
            } else {
                ShareUtil.shareImageByWx(bitmap, SendMessageToWX.Req.WXSceneSession)
            }
        } else {
            //分享到微信
            ShareUtil.shareVideoByWx(context, content, video, SendMessageToWX.Req.WXSceneSession)
        }
        dialog.dismiss()
    }
}
