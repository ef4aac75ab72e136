/*
 * Starts WeChat login: the login button sends an authorization request through the shared app API
 * and closes the screen, while a font-icon back button just closes it.
 */
package com.prirono.lashou

import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth

class LoginByWxActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_wx)
        findViewById<ImageButton>(R.id.btn_login_by_wx).setOnClickListener{
            val req = SendAuth.Req();
            // This scope asks WeChat for access to the user's profile.
            req.scope = "snsapi_userinfo";
            // When wxApi is null, ?. skips the request, yet the activity still finishes.
            MyApplication.wxApi?.sendReq(req); // 微信登陆
            this.finish();// 结束自身
        }
        //txt文字字体
        var typeFace: Typeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf")

        //图标
        findViewById<TextView>(R.id.btn_back).text = "\ue618"
        // The glyph set above shows as an icon only in this typeface.
        findViewById<TextView>(R.id.btn_back).typeface = typeFace

        findViewById<TextView>(R.id.btn_back).setOnClickListener{
            this.finish()
        }
    }
}
