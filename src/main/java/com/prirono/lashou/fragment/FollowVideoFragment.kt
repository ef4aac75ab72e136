/*
 * Shows a two-column staggered grid of videos fetched page by page through HttpUtil, and opens the
 * video player when an item is tapped. onAttach creates the tap listener before onCreateView
 * builds the adapter from it, so the adapter exists only once the fragment is attached. initData
 * loads page 1 on a background coroutine and applies the result on the main thread, with isLoading
 * keeping a second call from starting a request. The scroll and refresh helpers receive the
 * fragment itself, which exposes page, isLoading and the adapter as internal fields. A tap
 * publishes this fragment's adapter and view into the companion fields, and the player's result
 * writes back the page number.
 */
package com.prirono.lashou.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.VideoActivity
import com.prirono.lashou.adapter.FollowVideoRecyclerViewAdapter
import com.prirono.lashou.data.User
import com.prirono.lashou.data.Video
import com.prirono.lashou.util.HttpUtil
import com.zyyoona7.extensions.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowVideoFragment : Fragment() {

    private var mColumnCount = 2
    private var mListener: FollowVideoFragmentListener? = null
    /**
     * Holds the next page to request: initData resets it to 1 and then post-increments, so after
     * the first load it is 2.
     */
    internal var page = 1
    private var mContext: Context? = null
    internal var mType: Int? = MyApplication.FOLLOW_LIST
    internal var mUid: Int? = 0
    /**
     * Set on the background coroutine and cleared only on the main thread after the result is
     * handled, so while a load is pending a second initData returns without requesting.
     */
    internal var isLoading = false
    // This fragment's own list. The companion's pair is the list that the player was last opened
    // from, which it reads and writes back.
    internal var listAdapter: FollowVideoRecyclerViewAdapter? = null
    private var listView: RecyclerView? = null

    companion object {
        /**
         * Shared by every instance, so each tap from any follow list overwrites them.
         */
        var mAdapter: FollowVideoRecyclerViewAdapter? = null
        var mRecyclerView: RecyclerView? = null

        fun newInstance(type: Int, uid: Int = 0) = FollowVideoFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putInt("uid", uid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 for a missing key but the call yields null when there is no arguments
        // bundle, so instances must come from newInstance for the later mType!! to hold.
        mType = arguments?.getInt("type")
        mUid = arguments?.getInt("uid")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fllow_video_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.fllow_video_list)
        recyclerView.layoutManager = StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL)
        // mListener is set in onAttach, which runs first; if it were null, listAdapter would stay
        // null and the grid would stay empty.
        mListener?.let {
            listAdapter = FollowVideoRecyclerViewAdapter(ArrayList<Video>(), it,
                mType!!)
        }
        recyclerView.adapter = listAdapter

        // onCreateView can run again for the same instance while unregistering happens only in
        // onDestroy, so registering twice is avoided here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initData()

        recyclerView.addOnScrollListener(FollowVideoLoadMore(this))
        listView = recyclerView

        // 设置下拉刷新
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW)
        refreshLayout.setOnRefreshListener(FollowVideoRefresh(this, refreshLayout))

        return view
    }

    private fun initData() {
        GlobalScope.launch {
            if (isLoading) return@launch
            isLoading = true
            page = 1
            // Requests page 1 and leaves page at 2 for the next load.
            val data = HttpUtil.getVideo(mType, page++, mUid)
            // A null result is treated as no network; the toast and flag reset go through the main
            // thread.
            if (data == null) {
                launch(Dispatchers.Main) {
                    toast("无法获取数据，请检查网络")
                    isLoading = false
                }
                return@launch
            }
            launch(Dispatchers.Main) {
                if (data.code == 1) {
                    // Code 1 counts as success and replaces the whole list rather than appending.
                    listAdapter?.setItems(data.data.toMutableList())
                } else {
                    toast(data.msg)
                }
                isLoading = false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mListener = FollowVideoFragmentListener(context)
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call below, so later loads continue
        // from the page the player reached.
        if (requestCode == 1 && data != null) {
            page = data.getIntExtra("page", 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(user: User) {
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    interface OnFollowVideoFragmentInteractionListener {
        fun onListFragmentInteraction(item: Video)
    }

    inner class FollowVideoFragmentListener(private val mContext: Context?) : OnFollowVideoFragmentInteractionListener {
        override fun onListFragmentInteraction(item: Video) {
            val intent = Intent(mContext, VideoActivity::class.java)
            mAdapter = listAdapter
            mRecyclerView = listView
            // The item's index in the current list, or -1 if it is not there, tells the player
            // where to start.
            val position = mAdapter!!.getItems().indexOf(item)
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("type", mType!!)
            bundle.putInt("uid", mUid!!)
            bundle.putInt("page", page)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }
}
