/*
 * Reads screen metrics from the application context in MyApplication.sContext and converts between
 * dp and px using that display's density. Every method dereferences that context with !!, so it
 * must be set before any call or a NullPointerException is thrown. The navigation bar height is
 * reported only when the device has neither a permanent menu key nor a back key, and the real
 * display height differs from the usable height.
 */
package com.prirono.lashou.util

import android.graphics.Point
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

import com.prirono.lashou.MyApplication

import org.jetbrains.anko.windowManager

/**
 * description：屏幕工具类
 */
object UIUtil {

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        return MyApplication.sContext!!.resources.displayMetrics.heightPixels
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(): Int? {
        return MyApplication.sContext!!.resources.displayMetrics.widthPixels
    }

    /**
     * 把dp值转换成px.
     *
     * @param dp Float
     * @return Float
     */
    fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            MyApplication.sContext!!.resources.displayMetrics
        )
    }

    /**
     * 把px值转换成dp.
     *
     * @param px Float
     * @return Float
     */
    fun px2dp(px: Float): Float {
        // Inverse of dp2px: at density 2.0, 90 px gives 45 dp.
        return px / MyApplication.sContext!!.resources.displayMetrics.density
    }

    /**
     * 获取底部虚拟按键栏的高度
     *
     * @return 如果有虚拟按键, 高度 >0, 否则 =0
     */
    fun getNavigationBarHeight(): Int {
        val hasMenuKey =
            ViewConfiguration.get(MyApplication.sContext!!).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        // Hardware menu or back keys mean the device relies on physical buttons, so the height is
        // treated as 0 without checking the display.
        return if (!hasMenuKey && !hasBackKey && isNavigationBarShow()) {
            val resources = MyApplication.sContext!!.resources
            val resourceId =
                resources.getIdentifier("navigation_bar_height", "dimen", "android")
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * 判断NavigationBar是否显示
     * @return true:显示 ， false:隐藏
     */
    private fun isNavigationBarShow(): Boolean {
        val size = Point()
        val realSize = Point()
        val display = MyApplication.sContext!!.windowManager.defaultDisplay
        display.getSize(size)
        display.getRealSize(realSize)
        // getSize excludes system decorations that getRealSize includes, so a real height of 1920
        // against a usable 1794 means a bar is showing; only heights are compared.
        return realSize.y != size.y
    }
}
