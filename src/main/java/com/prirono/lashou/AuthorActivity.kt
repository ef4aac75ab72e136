/*
 * Shows an author's profile screen: a collapsing header above a tab strip and a pager holding that
 * author's video list. onCreate looks up the views, attaches listeners, starts a background load
 * for the "uid" intent extra, and then makes the status bar transparent. While the app bar
 * collapses, the centred title fades in, the status bar overlay alpha rises, and the avatar is
 * hidden at full collapse. The tab layout and the pager each follow the other's selection.
 * getNames and getFragments supply matching tab titles and pages, and getNames also fills
 * mTabEntities.
 */
package com.prirono.lashou

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.prirono.lashou.data.User
import com.prirono.lashou.fragment.FollowVideoFragment
import com.prirono.lashou.view.NoScrollViewPager
import com.zyyoona7.extensions.isNetworkConnected
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.imid.swipebacklayout.lib.app.SwipeBackActivity
import kotlin.math.abs

class AuthorActivity: SwipeBackActivity() {

    var mViewPager: NoScrollViewPager? = null
    var mTabLayout: CommonTabLayout? = null
    var user: User? = null

    var fragments: List<Fragment>? = null
    private var mAvatar: ImageView? = null
    var mZoomIv: ImageView? = null
    private var mToolBar: Toolbar? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var titleCenterLayout: ViewGroup? = null
    private var titleContainer: ViewGroup? = null
    val mTabEntities = ArrayList<CustomTabEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_author)
        // findId has to run first, because initListener and initStatus dereference the fields it
        // assigns with !!.
        findId()
        initListener()
        initData()
        initStatus()
    }

    private fun initData() {
        val bundle = intent.extras
        // With no extras or no network connection, no loading is started here.
        if (bundle != null && isNetworkConnected(this)){
            // getInt returns 0 when the "uid" key is absent.
            val uid = bundle.getInt("uid")

            GlobalScope.launch {
                // LoadAuthorData is built for this activity and uid, then invoked with the
                // coroutine scope as its argument.
                LoadAuthorData(this@AuthorActivity, uid)(this)
            }
        }
    }

    private fun findId() {

        mZoomIv = findViewById(R.id.uc_zoomiv)

        mToolBar = findViewById(R.id.toolbar)
        titleContainer = findViewById(R.id.title_layout)
        mAppBarLayout = findViewById(R.id.appbar_layout)

        titleCenterLayout = findViewById(R.id.title_center_layout)
        mAvatar = findViewById(R.id.header_item_iv_avator)

        mTabLayout = findViewById(R.id.uc_tablayout)
        mViewPager = findViewById(R.id.uc_viewpager)

        val textView: TextView = findViewById(R.id.uc_back_btn)

        // The back button's glyph comes from an icon font in assets, so the character set below
        // renders as an icon only with this typeface.
        val textFace: Typeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf")
        textView.typeface = textFace
        findViewById<TextView>(R.id.uc_back_btn).text = "\uE618"

    }

    private fun initListener() {
        mAppBarLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = abs(verticalOffset).toFloat()

            // Collapse ratio from 0 (fully expanded) to 1 (|offset| equals totalScrollRange). For
            // example, a range of 400 and an offset of -100 give 0.25, which makes the status bar
            // alpha 63.
            val alphaContent: Float = offset / appBarLayout.totalScrollRange
            //根据偏移比例进行alpha处理
            if (titleCenterLayout != null && mAvatar != null) {

                titleCenterLayout!!.setAlpha(alphaContent)

                StatusBarUtil.setTranslucentForImageView(
                    this@AuthorActivity,
                    (alphaContent * 255).toInt(),
                    null
                )

                //完全折叠时隐藏头像，否则显示
                if (alphaContent == 1.0f) {
                    // This is an exact float comparison, so the avatar hides only when the offset
                    // reaches the full scroll range. The visibility checks skip setting a value
                    // that is already in place.
                    if (mAvatar!!.visibility != View.GONE) {
                        mAvatar!!.visibility = View.GONE
                    }
                } else {
                    if (mAvatar!!.visibility != View.VISIBLE) {
                        mAvatar!!.visibility = View.VISIBLE
                    }
                }
            }
        })

        mTabLayout!!.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab selection drives the pager, and onPageSelected below drives the tabs back,
                // keeping swipes and taps in step.
                mViewPager!!.currentItem = position

            }

            override fun onTabReselect(position: Int) {}
        })
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mTabLayout!!.currentTab = position
            }
        })
        findViewById<TextView>(R.id.user_index_follow)
            .setOnClickListener(AuthorActivityClickListener(AuthorFollowClick(this)))

        findViewById<TextView>(R.id.uc_back_btn)
            .setOnClickListener({
                finish()
            })

    }

    private fun initStatus() {
        StatusBarUtil.setTransparentForImageView(this, null)
        // Read before the margins are set, because the layout is now drawn under the status bar.
        val statusBarHeight = getStatusBarHeight(this)
        val params: CollapsingToolbarLayout.LayoutParams =
            titleContainer!!.layoutParams as CollapsingToolbarLayout.LayoutParams
        // The title container and the toolbar are both pushed down by the status bar height, so
        // they sit below the transparent bar.
        params.topMargin = statusBarHeight
        titleContainer!!.layoutParams = params
        val toolBarParams: CollapsingToolbarLayout.LayoutParams =
            mToolBar!!.layoutParams as CollapsingToolbarLayout.LayoutParams
        toolBarParams.topMargin = statusBarHeight
        mToolBar!!.layoutParams = toolBarParams
    }

    private fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources;
        // getIdentifier returns 0 if the system dimen is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Tab data for CommonTabLayout. The one-argument constructor leaves both icon ids at 0.
     */
    class TabEntity : CustomTabEntity {
        var title: String
        private var selectedIcon = 0
        private var unSelectedIcon = 0

        constructor(title: String) {
            this.title = title
        }

        constructor(title: String, selectedIcon: Int, unSelectedIcon: Int) {
            this.title = title
            this.selectedIcon = selectedIcon
            this.unSelectedIcon = unSelectedIcon
        }

        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return selectedIcon
        }

        override fun getTabUnselectedIcon(): Int {
            return unSelectedIcon
        }
    }

    /**
     * Each call appends one TabEntity per title to mTabEntities, so calling it twice adds the same
     * titles again.
     */
    fun getNames(): Array<String> {
        val mTitles = arrayOf(
            "作品"
        )
        for (title in mTitles){
            mTabEntities.add(TabEntity(title))
        }
        return mTitles
    }

    /**
     * Returns one page, a FollowVideoFragment for USER_VIDEO_LIST and the given uid. Its order has
     * to match the titles from getNames.
     */
    fun getFragments(uid: Int): List<Fragment>{

        val mFragments = ArrayList<Fragment>()

        mFragments.add(
            FollowVideoFragment.newInstance(
                MyApplication.USER_VIDEO_LIST,
                uid
            )
        )

        return mFragments
    }

    /**
     * The adapter serves a prebuilt list of fragments and titles. destroyItem is overridden to do
     * nothing, so pages are kept.
     */
    class AuthorPageFragmentPagerAdapter(fm: FragmentManager,
                                         private val fragments: List<Fragment>,
                                         private val names: Array<String>?)
        :FragmentStatePagerAdapter(fm){
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            // Returns the same prebuilt instance each time instead of creating a new fragment.
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // A null names array gives an empty title. An array shorter than fragments throws for
            // the missing positions.
            return names?.get(position) ?: ""
        }

        // 不销毁页面，保留已创建的Fragment
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }
}
