/*
 * Shows a paged team list for one type value in a pull-to-refresh RecyclerView, loading rows
 * through TeamModel.mySonOrder. onLazyAfterView registers the reply callback, the button that
 * opens the ranking screen and the pull handlers. onVisible then reads "type" from the arguments
 * and reloads page 1 on each visit. page and list are shared between the request methods and the
 * callback, which clears the list for page 1 and otherwise appends; every reply makes a new
 * adapter but reuses dayLayoutManager.
 */
package com.zt.slcx.vm.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.R
import com.zt.slcx.adapter.TeamListAdapter
import com.zt.slcx.base.BaseLazyFragment
import com.zt.slcx.http.entity.MyTeamListResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.RankingListActivity
import com.zt.slcx.vm.model.TeamModel
import kotlinx.android.synthetic.main.fragment_team_list.*

/**
 * 团队列表界面
 */
class TeamListFragment : BaseLazyFragment() {
    override fun layoutID(): Int {
        return R.layout.fragment_team_list
    }
    override fun initImmersionBar() {

    }

    private var teamListAdapter: TeamListAdapter? = null
    // Defaults to 1 until onVisible reads the "type" argument; it is sent with every request and
    // passed to the ranking screen.
    private var type: Int = 1
    private val teamModel by lazy { TeamModel(context!!) }
    private var page = 1
    private var pageSize = 16
    private var list: ArrayList<MyTeamListResp.Content.Data> = arrayListOf()
    private var dayLayoutManager = LinearLayoutManager(context)
    private var monthLayoutManager = LinearLayoutManager(context)

    override fun onLazyAfterView() {
        super.onLazyAfterView()
        teamModel.teamListInterface = object : TeamModel.TeamListInterface {
            override fun result(resp: MyTeamListResp.Content) {
                // A reply that comes back after the view is gone has nothing to fill.
                if (view == null) return
                // A page-1 reply, from onVisible or a pull-down, replaces the rows; a later page
                // appends, so 16 rows plus a 16-row page gives 32.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(resp.list)

                AppUtils.showContentView(pull_to_layout, page, list.size)

                teamListAdapter = TeamListAdapter(context!!, list)

                // The same dayLayoutManager instance is attached each time, so the one handed to
                // moveToPosition is the one driving rv_list.
                rv_list.layoutManager = dayLayoutManager
                rv_list.adapter = teamListAdapter
                AppUtils.moveToPosition(
                    dayLayoutManager,
                    rv_list,
                    list.size,
                    page
                )
            }
        }

        // Sends the current type, so before onVisible has run the ranking screen receives 1.
        ib_bd.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", type)
            startActivity(RankingListActivity::class.java, bundle)
        }

        pull_to_layout.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getPageOne()

                Handler().postDelayed(
                    Runnable { pull_to_layout?.finishRefresh() },
                    2000
                )
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed(Runnable { pull_to_layout?.finishLoadMore() }, 2000)
            }
        })
    }

    // Reloads from page 1 on each visit, so the rows loaded before are replaced, not repeated;
    // type comes from the "type" argument.
    override fun onVisible() {
        super.onVisible()
        // Without arguments nothing is requested and ib_bd keeps the visibility it already has.
        if (arguments != null) {
            type = arguments!!.getInt("type")
            page = 1
            // Every value goes as a string; the last three parameters are passed as empty strings.
            teamModel.mySonOrder(
                type.toString(),
                page.toString(),
                pageSize.toString(),
                "",
                "",
                ""
            )
            ib_bd.visibility = View.VISIBLE
        }
    }

    // A member, not a companion, so it needs an existing instance; it returns a fresh fragment
    // whose "type" argument onVisible reads later.
    fun newInstance(type: Int): Fragment {
        val fragment = TeamListFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * 刷新
     */
    fun getPageOne() {
        page = 1
        teamModel.mySonOrder(
            type.toString(),
            page.toString(),
            pageSize.toString(),
            "",
            "",
            ""
        )
    }

    /**
     * 加载更多
     */
    fun getMorePage() {
        // The counter moves forward before the request, so the callback sees a page above 1 and
        // appends.
        page++
        teamModel.mySonOrder(
            type.toString(),
            page.toString(),
            pageSize.toString(),
            "",
            "",
            ""
        )
    }
}
