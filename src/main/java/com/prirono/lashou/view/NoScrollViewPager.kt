/*
 * A ViewPager whose swipe paging can be switched off at runtime through noScroll; while it is set,
 * both touch callbacks return false instead of paging.
 */
package com.prirono.lashou.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * description：不可滑动的ViewPager
 */
class NoScrollViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    var noScroll = false//禁止滑动

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (noScroll)
            false
        else
            super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Not intercepting leaves the gesture to the child views rather than the pager taking over
        // a drag.
        return if (noScroll)
            false
        else
            super.onInterceptTouchEvent(ev)
    }
}
