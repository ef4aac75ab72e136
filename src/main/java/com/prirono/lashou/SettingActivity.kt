/*
 * Shows a settings screen with the user's nickname, the app version and the cache size, and wires
 * buttons to clear the cache, go back and log out. Logging out clears the stored token, the
 * in-memory user and the WebView cookies, then returns to MainActivity.
 */
package com.prirono.lashou

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prirono.lashou.util.SystemUtil

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        val nickname = findViewById<TextView>(R.id.nickname)
        // With no signed-in user the safe call yields null, so the field shows empty.
        nickname.text = MyApplication.user?.nickname

        val app_version = findViewById<TextView>(R.id.app_version)
        app_version.text = SystemUtil.versionName

        val cacheSize = findViewById<TextView>(R.id.cache_size)
        cacheSize.text =  MyApplication.cacheSize

        val clearCache = findViewById<LinearLayout>(R.id.clear_cache)
        clearCache.setOnClickListener {
            MyApplication.delCache()

            Toast.makeText(this, "清除成功",Toast.LENGTH_SHORT ).show()

            // Reads cacheSize again after delCache so the label shows the size left after
            // clearing.
            findViewById<TextView>(R.id.cache_size).text =  MyApplication.cacheSize
        }

        // The text set on the back view only draws as an icon when this asset font is applied.
        val typeface: Typeface = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");

        val video_list_back = findViewById<TextView>(R.id.video_list_back)
        video_list_back.setText("\ue618");
        video_list_back.setTypeface(typeface);

        video_list_back.setOnClickListener {
            finish()
        }

        val btn_logout = findViewById<TextView>(R.id.btn_logout)
        btn_logout.setOnClickListener {
            MyApplication.preferences?.token = null
            MyApplication.user = null

            // Before Lollipop only removeAllCookie exists. Newer versions use removeAllCookies,
            // which runs asynchronously, here with an empty callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookie()
            } else {
                CookieManager.getInstance().removeAllCookies{}
            }

            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show()

            var intent = Intent(this, MainActivity::class.java)
            // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it
            // rather than stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)

            finish();
        }


    }
}
