/*
 * Shows a paged list of flow records for one name, with two tab views that switch the query type
 * between 1 and 2. Each time the fragment becomes visible it reads the "name" argument, resets to
 * tab 1 and asks MyFlowModel for page 1. Tab clicks and pull-to-refresh also restart at page 1,
 * while load-more moves to the next page. Every reply comes back through the callback set in
 * onLazyAfterView, which fills the shared list and rebuilds the adapter. page, type and name are
 * read by every request, so type must be set before a request is sent.
 */
package com.zt.slcx.vm.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.R
import com.zt.slcx.adapter.MyFlowListAdapter
import com.zt.slcx.base.BaseLazyFragment
import com.zt.slcx.http.entity.MyTeamListResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.MyFlowModel
import kotlinx.android.synthetic.main.fragment_my_flow_list.*

class MyFlowListFragment : BaseLazyFragment() {

    // Built lazily, so context is first read when the model is first used; context!! throws if the
    // fragment has no context at that moment.
    private val myFlowModel: MyFlowModel by lazy {
        MyFlowModel(context!!)
    }

    private var myFlowListAdapter: MyFlowListAdapter? = null
    private var type = 1
    private var name: String = ""
    private var list: ArrayList<MyTeamListResp.Content.Data> = ArrayList()

    private var dayLayoutManager = LinearLayoutManager(context)
    private var monthLayoutManager = LinearLayoutManager(context)

    fun initEvent() {
        iv_r_flow.setOnClickListener {
            clickFlowTab(1)
            getPageOne()
        }

        iv_y_flow.setOnClickListener {
            clickFlowTab(2)
            getPageOne()
        }
    }

    // Tab 1 highlights iv_r_flow and sets type 1, tab 2 highlights iv_y_flow and sets type 2, and
    // any other value changes nothing.
    fun clickFlowTab(tab: Int) {
        if (tab == 1) {
            iv_r_flow.setTextColor(Color.WHITE)
            iv_r_flow.setBackgroundColor(Color.parseColor("#FFB103"))
            iv_y_flow.setTextColor(Color.BLACK)
            iv_y_flow.setBackgroundColor(Color.WHITE)
            type = 1
        } else if (tab == 2) {
            iv_y_flow.setTextColor(Color.WHITE)
            iv_y_flow.setBackgroundColor(Color.parseColor("#FFB103"))
            iv_r_flow.setTextColor(Color.BLACK)
            iv_r_flow.setBackgroundColor(Color.WHITE)
            type = 2
        }
    }

    override fun layoutID(): Int =  R.layout.fragment_my_flow_list

    override fun onLazyAfterView() {
        super.onLazyAfterView()
        initEvent()

        myFlowModel.myFlowModelInterface = object : MyFlowModel.MyFlowInterface{
            override fun result(resp: MyTeamListResp.Content) {
                // A reply that comes back after the view is gone has nothing to fill.
                if (view == null) return
                // Page 1 replaces the list and later pages append to it. For example, if page 1
                // returned 16 rows and page 2 returns 16, the list holds 32.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(resp.list)

                AppUtils.showContentView(pull_to_layout, page, list.size)
                // A new adapter is built over the same list on each reply, rather than the old one
                // being notified.
                myFlowListAdapter = MyFlowListAdapter(context!!, list)
                rv_list.layoutManager = dayLayoutManager
                rv_list.adapter = myFlowListAdapter
                AppUtils.moveToPosition(dayLayoutManager, rv_list, list.size, page)
            }
        }

        pull_to_layout.setRefreshListener(object : BaseRefreshListener{
            override fun refresh() {
                getPageOne()

                // The refresh indicator closes after a fixed 2000 ms, whether or not the reply has
                // arrived by then.
                Handler().postDelayed(object : Runnable{
                    override fun run() {
                        pull_to_layout?.finishRefresh()
                    }
                }, 2000)
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed(object : Runnable{
                    override fun run() {
                        pull_to_layout?.finishLoadMore()
                    }
                }, 2000)
            }

        })
    }

    override fun initImmersionBar() {

    }

    override fun onVisible() {
        super.onVisible()
        if (arguments != null) {
            // Every time the fragment becomes visible the tab is reset to 1 and the query restarts
            // from page 1 with the "name" argument.
            clickFlowTab(1)
            // Reads the same "name" key that newInstance stores.
            name = arguments!!.getString("name")
            page = 1
            myFlowModel.myFlowOrder(type.toString(), page.toString(), pageSize.toString(), name, "", "")
        }
    }

    // This is a member function, so it needs an existing instance to call it, but it uses none of
    // that instance's state.
    fun newInstance(type: String): Fragment {
        val fragment = MyFlowListFragment()
        val bundle = Bundle()
        bundle.putString("name", type)
        fragment.arguments = bundle
        return fragment
    }

    private var page: Int = 1
    private var pageSize: Int = 16

    internal fun getPageOne() {
        page = 1
        myFlowModel.myFlowOrder(type.toString(), page.toString(), pageSize.toString(), name, "", "")
    }

    internal fun getMorePage() {
        // The page number moves forward before the request is sent, so after page 1 this asks for
        // page 2.
        page++
        myFlowModel.myFlowOrder(type.toString(), page.toString(), pageSize.toString(), name, "", "")
    }
}
