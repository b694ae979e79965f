/*
 * Lists one fleet level and lets the user step down into sub-fleets. Each screen asks
 * MyFleetListModel for the list named by its type and sonId extras, and the model's callback
 * refills the shared list and rebuilds the RecyclerView's layout manager and adapter. Opening a
 * row that has children starts another instance of this activity for that row, so the hierarchy is
 * walked as a stack of activities. Pull-to-refresh and load-more both rerun the same request, and
 * its reply replaces the rows rather than extending them.
 */
package com.zt.slcx.vm

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.wildma.pictureselector.PermissionUtils
import com.zt.slcx.R
import com.zt.slcx.adapter.FleetInfoAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.MyFleetResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.MyFleetListModel
import com.zt.slcx.vm.model.UserModel

class MyFleetActivity : BaseActivity() {

    /**
     * Request code passed to the first-time CALL_PHONE permission check.
     */
    private val PERMISSION_CODE_FIRST = 22
    private val myFleetListModel by lazy { MyFleetListModel(this) }
    private val userModel by lazy { UserModel(this) }

    /**
     * Backs the adapter; it is cleared and refilled in place, so each reply replaces the rows
     * instead of appending duplicates.
     */
    var list = ArrayList<MyFleetResp.Content.FleetInfo>()
    private var sonId = ""
    private var type = "1"
    var fleetInfoAdapter: FleetInfoAdapter?=null
    var linearLayoutManager: LinearLayoutManager?=null

    override fun initData() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f).init()
        val bar = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(bar)
        if (getStringExtras("title").equals("null")){
            findViewById<TextView>(R.id.tv_title).text ="我的车队"
        }else{
            findViewById<TextView>(R.id.tv_title).text = getStringExtras("title")

        }
        // Extras that read as "null" fall back to sonId "" and type "1" for the top level; a child
        // screen receives type "2" and the parent row's id.
        sonId = if (getStringExtras("sonId").equals("null")) "" else getStringExtras("sonId")
        type = if (getStringExtras("type").equals("null")) "1" else getStringExtras("type")
        myFleetListModel.myFleetListInterface = object : MyFleetListModel.MyFleetListInterface {
            override fun result(respList: List<MyFleetResp.Content.FleetInfo>) {
                if (list.size > 0) {
                    list.clear()
                }
                list.addAll(respList)
                AppUtils.showContentView(findViewById(R.id.pull_to_layout), 1, list.size)
                // A new layout manager and adapter are built for every reply, so the listeners set
                // below are attached again each time.
                linearLayoutManager= LinearLayoutManager(mContext)
                fleetInfoAdapter= FleetInfoAdapter(mContext,list)
                fleetInfoAdapter!!.fleetInfoDetailInterface = object :FleetInfoAdapter.FleetInfoDetailInterface{
                    override fun details(position: Int) {
                        // Rows with no children do nothing. For example, a row with sonCount 3 and
                        // id 57 opens a new screen with sonId "57" and type "2", which then calls
                        // getFleetList with "2" and "57".
                        if(list.get(position).sonCount<1){

                        }else{
                            val bundle = Bundle()
                            bundle.putString("sonId",list.get(position).id.toString())
                            bundle.putString("type", "2")
                            startActivity(MyFleetActivity::class.java, bundle)
                        }


                    }

                }
                fleetInfoAdapter!!.fleetInfoDetailChildInterface = object : FleetInfoAdapter.FleetInfoDetailChildInterface{
                    override fun click(str: String) {
                            var intent =Intent()
                        // Builds a tel: URI from the number the adapter passes and hands it to the
                        // dialer app.
                        intent.action = Intent.ACTION_DIAL
                        intent.data =Uri.parse("tel:"+str)
                            startActivity(intent)

                    }

                }
                findViewById<RecyclerView>(R.id.rv_fleet_item).layoutManager=linearLayoutManager
                findViewById<RecyclerView>(R.id.rv_fleet_item).adapter =fleetInfoAdapter
                AppUtils.moveToPosition(linearLayoutManager!!,findViewById(R.id.rv_fleet_item),list.size,1)

            }
        }
        // CALL_PHONE is asked for, but the list loads either way: dialing needs no permission.
        PermissionUtils.checkPermissionFirst(this, PERMISSION_CODE_FIRST, arrayOf(Manifest.permission.CALL_PHONE))
        getFleetList()

    }

    fun getFleetList() {
        myFleetListModel.getFleetList(type, sonId)
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_title_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<PullToRefreshLayout>(R.id.pull_to_layout).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getFleetList()
                // The refresh indicator closes at once, before the reply arrives; the list updates
                // later through the callback.
                findViewById<PullToRefreshLayout>(R.id.pull_to_layout).finishRefresh()

            }

            override fun loadMore() {
                // Requests the same list again rather than a next page, and closes the load-more
                // indicator after a fixed 2000 ms whether or not the reply has come.
                getFleetList()
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<PullToRefreshLayout>(R.id.pull_to_layout).finishLoadMore()
                    }
                }, 2000)
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_fleet_layout
    }
}
