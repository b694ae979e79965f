/*
 * Home tab that turns each HomeModel page reply into the dashboard: top image, accumulated and
 * withdrawable amounts, a two-row team summary, a platform grid and a banner. The reply arrives
 * through homePageInterface, which initData installs once the lazy view exists. onVisible and both
 * pull gestures only call homePage, so every reload goes through that same callback. The callback
 * rebuilds both adapters each time and routes clicks by row position. initEvent wires the fixed
 * buttons and reads the shown amounts back out of their TextViews.
 */
package com.zt.slcx.vm.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.zt.bannerlibrary.ConvenientBanner
import com.zt.slcx.R
import com.zt.slcx.adapter.HomePtAdapter
import com.zt.slcx.adapter.HomeTeamAdapter
import com.zt.slcx.base.BaseLazyFragment
import com.zt.slcx.entity.GoodFriendInfo
import com.zt.slcx.http.entity.HomePageResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.utils.BannerHelper
import com.zt.slcx.utils.glide.GlideUtils
import com.zt.slcx.vm.CumulativeMoneyActivity
import com.zt.slcx.vm.MyFleetActivity
import com.zt.slcx.vm.MyTeamActivity
import com.zt.slcx.vm.OutMoneyHistoryActivity
import com.zt.slcx.vm.OutOfMoneyActivity
import com.zt.slcx.vm.RecruitPeopleActivity
import com.zt.slcx.vm.model.HomeModel

class HomeFragment : BaseLazyFragment() {
    override fun layoutID(): Int = R.layout.fragment_home
    var homePtAdapter: HomePtAdapter?=null
    var homeTeamAdapter : HomeTeamAdapter?=null
    var teamList: ArrayList<GoodFriendInfo> = ArrayList()
    /**
     * Two-column grid for the platform list with vertical scrolling switched off, so that list
     * never scrolls on its own. It is reused by every reply.
     */
    var gridLayoutManager= object : GridLayoutManager(context,2) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }
    var bannerHelper = BannerHelper()

    /**
     * Built on first use with context!!, so the first homePage call must come while the fragment
     * is attached.
     */
    private val homeModel by lazy {
        HomeModel(context!!)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
    }

    /**
     * Each time the tab becomes visible the page is requested again. The result only lands if
     * initData has already set homePageInterface.
     */
    override fun onVisible() {
        super.onVisible()
        homeModel.homePage()
    }

    /**
     * initData must run before initEvent's gestures can trigger homePage, and both need the
     * inflated view.
     */
    override fun onLazyAfterView() {
        super.onLazyAfterView()
        initData()
        initEvent()
    }

    fun initData() {

        homeModel.homePageInterface = object : HomeModel.HomePageInterface {
            override fun data(resp: HomePageResp.Content) {
                // A reply that comes back after the view is gone has nothing to fill.
                if (view == null) return
                GlideUtils.loadImage(
                    context!!,
                    view!!.findViewById<ImageView>(R.id.iv_home_top_pic),
                    resp.top_banner
                )
                val tvLjyj = view!!.findViewById<TextView>(R.id.tv_ljyj)
                // The amount is shown with "元" appended. initEvent later passes this exact text,
                // suffix included, as MONEY.
                tvLjyj.text = resp.total_money + "元"
                val tvKtxyj = view!!.findViewById<TextView>(R.id.tv_ktxyj)
                tvKtxyj.text = resp.money + "元"
                // The list is cleared first so repeated replies don't stack rows. Index 0 holds
                // the first-level counts and index 1 the second-level counts, and every click
                // handler below relies on that order.
                teamList.clear()
                teamList.add(
                    GoodFriendInfo(
                        resp.son_count,
                        resp.one_user_day,
                        resp.one_user_month
                    )
                )
                teamList.add(
                    GoodFriendInfo(
                        resp.son_count_two,
                        resp.two_user_day,
                        resp.two_user_month
                    )
                )
                // A fresh adapter is made per reply, and its listener closes over this teamList.
                homeTeamAdapter = HomeTeamAdapter(context!!, teamList)
                homeTeamAdapter!!.teamItemInterface = object :HomeTeamAdapter.TeamItemInterface{
                    override fun clickItem(position: Int) {
                        // Row 0 opens the fleet screen with type "1". Row 1 uses type "2" and also
                        // passes a title. sonId is the literal string "null", not a null value.
                        if (position == 0) {
                            val bundle = Bundle()
                            bundle.putString("sonId","null")
                            bundle.putString("type","1")
                            startActivity(MyFleetActivity::class.java,bundle)
                        } else if (position == 1) {
                            val bundle = Bundle()
                            bundle.putString("sonId","null")
                            bundle.putString("type","2")
                            bundle.putString("title","二级车队")
                            startActivity(MyFleetActivity::class.java,bundle)
                        }

                    }

                    // Mapping to activity_type: clickRItem gives 1 for row 0 and 3 for row 1, and
                    // clickYItem gives 2 and 4. friend_count is that row's count, for example
                    // son_count_two for row 1.
                    override fun clickRItem(position: Int) {
                        if (position == 0) {
                            val bundle = Bundle()
                            bundle.putString("activity_type", 1.toString())
                            bundle.putString("friend_count", teamList[position].count.toString())
                            startActivity(MyTeamActivity::class.java, bundle)
                        } else if (position == 1) {
                            val bundle = Bundle()
                            bundle.putString("activity_type", 3.toString())
                            bundle.putString("friend_count", teamList[position].count.toString())
                            startActivity(MyTeamActivity::class.java, bundle)
                        }
                    }

                    override fun clickYItem(position: Int) {
                        Log.e("点击了月","位置是"+position)
                        if (position == 0) {
                            val bundle = Bundle()
                            bundle.putString("activity_type", 2.toString())
                            bundle.putString("friend_count", teamList[position].count.toString())
                            startActivity(MyTeamActivity::class.java, bundle)
                        } else if (position == 1) {
                            val bundle = Bundle()
                            bundle.putString("activity_type", 4.toString())
                            bundle.putString("friend_count", teamList[position].count.toString())
                            startActivity(MyTeamActivity::class.java, bundle)
                        }
                    }

                }
                val rvTd = view!!.findViewById<RecyclerView>(R.id.rv_td)
                // The team list also scrolls with the page rather than by itself.
                rvTd.layoutManager=object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rvTd.adapter = homeTeamAdapter

                // Null entries are dropped before the adapter sees them. onClick filters the same
                // reply again, so position indexes the same list. For example, [a, null, b] shows
                // as [a, b], and position 1 opens b's path.
                homePtAdapter = HomePtAdapter(context!!, resp.terracelist.filterNotNull())
                homePtAdapter!!.ptRegisterInterface = object : HomePtAdapter.PtRegisterInterface {
                    override fun onClick(position: Int) {
                        AppUtils.openWebView(context!!, resp.terracelist.filterNotNull()[position].path)
                    }
                }
                val rvTjpt = view!!.findViewById<RecyclerView>(R.id.rv_tjpt)
                rvTjpt.layoutManager = gridLayoutManager
                rvTjpt.adapter = homePtAdapter
                bannerHelper.intoConvenientBanner(
                    resp.bannerList,
                    view!!.findViewById<ConvenientBanner>(R.id.home_banner),
                    object : BannerHelper.BannerClickInterface {
                        override fun onClick(position: Int, path: String?) {
                            val url: String = if (!path.toString().startsWith("http"))
                            {
                                "http://" + path
                            } else {
                                path.toString()
                            }
                            AppUtils.openWebView(context!!, url)
                        }
                    }
                )

            }

            // Failure messages are ignored, and the screen keeps whatever the last successful
            // reply drew.
            override fun result(msg: String) {
            }
        }

    }

    fun initEvent() {
        // MONEY carries the displayed text, for example "12.5元". Before any reply it is whatever
        // text the layout started with.
        view!!.findViewById<LinearLayout>(R.id.ly_ljje).setOnClickListener {
            val bundle = Bundle()
            val tvLjyj = view!!.findViewById<TextView>(R.id.tv_ljyj)
            bundle.putString("MONEY", tvLjyj.text.toString())
            startActivity(CumulativeMoneyActivity::class.java, bundle)
        }
        view!!.findViewById<LinearLayout>(R.id.ly_tx).setOnClickListener {
            val bundle = Bundle()
            val tvKtxyj = view!!.findViewById<TextView>(R.id.tv_ktxyj)
            bundle.putString("MONEY", tvKtxyj.text.toString())
            startActivity(OutOfMoneyActivity::class.java, bundle)
        }

        view!!.findViewById<LinearLayout>(R.id.ly_txjl).setOnClickListener {
            startActivity(OutMoneyHistoryActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_wyzx).setOnClickListener {
            startActivity(RecruitPeopleActivity::class.java)
        }

        view!!.findViewById<PullToRefreshLayout>(R.id.pull_to_layout).setRefreshListener(object :
            BaseRefreshListener {
            // The spinner is closed right after the request is issued, without waiting for the
            // reply. The new data arrives later through homePageInterface.
            override fun refresh() {
                homeModel.homePage()
                view!!.findViewById<PullToRefreshLayout>(R.id.pull_to_layout)
                    .finishRefresh()
            }

            // Load-more just reloads the same page, and its indicator closes after a fixed 2000 ms
            // whatever the request does (unless the view is gone by then).
            override fun loadMore() {
                homeModel.homePage()
                // The Handler binds to the calling thread's looper, which is the UI thread for
                // this listener, so the delayed finish runs there.
                Handler().postDelayed(Runnable {
                    view?.findViewById<PullToRefreshLayout>(R.id.pull_to_layout)
                        ?.finishLoadMore()
                }, 2000)
            }
        })
    }
}
