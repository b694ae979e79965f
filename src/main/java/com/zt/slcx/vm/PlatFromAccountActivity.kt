/*
 * Lists platform accounts in a pull-to-refresh RecyclerView. initData registers the model's result
 * callback first, then requests the list. Refresh and load-more both send the same full request,
 * so loading more reloads everything rather than paging. Each reply replaces the list contents,
 * creates a new layout manager and adapter, and binds them to the RecyclerView.
 */
package com.zt.slcx.vm

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.R
import com.zt.slcx.adapter.PlatFromAccountAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.PlatFormResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.PlatFromAccountModel
import kotlinx.android.synthetic.main.activity_plateform_account_layout.*

class PlatFromAccountActivity : BaseActivity() {

    // Backing list handed to each new adapter. It is cleared and refilled on each reply rather
    // than replaced.
    private  var list: ArrayList<PlatFormResp.Content.PlatFormInfo> = ArrayList()
    private  val platFromAccountModel: PlatFromAccountModel by lazy { PlatFromAccountModel(this) }
    private var linearLayoutManager: LinearLayoutManager? = null
    private var platFormAccountAdapter: PlatFromAccountAdapter? = null

    override fun layoutId(): Int {
        return R.layout.activity_plateform_account_layout
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener {
            finish()
        }
        pull_to_layout.setRefreshListener(object : BaseRefreshListener {
            // The refresh indicator is stopped right after the request is sent, not when data
            // arrives.
            override fun refresh() {
                getPlatFormAccountList()
                pull_to_layout.finishRefresh()
            }

            override fun loadMore() {
                getPlatFormAccountList()
                // The load-more indicator stops after a fixed 2000 ms delay, independent of any
                // reply.
                Handler().postDelayed({
                    pull_to_layout.finishLoadMore()
                }, 2000)
            }
        })
    }

    override fun initData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        initWhiteUserBar(v_bar)
        tv_title.text = "平台账号"
        platFromAccountModel.platFromAccountInterface = object : PlatFromAccountModel.PlatFromAccountInterface{
            override fun result(respList: List<PlatFormResp.Content.PlatFormInfo>) {
                // Clearing and then adding means a reply replaces the previous rows. An empty
                // reply leaves the list empty.
                if (list.size > 0) {
                    list.clear()
                }
                list.addAll(respList)
                AppUtils.showContentView(pull_to_layout, 1, list.size)
                // A new layout manager and adapter are created on every reply, so the view is
                // rebound from scratch each time.
                linearLayoutManager = LinearLayoutManager(mContext)
                platFormAccountAdapter = PlatFromAccountAdapter(mContext,list)
                platFormAccountAdapter!!.platFormAccountDetailInterface = object : PlatFromAccountAdapter.PlatFormAccountDetailInterface{
                    override fun click(str: String) {
                        TODO("Not yet implemented")
                    }
                    override fun details(position: Int) {
                        TODO("Not yet implemented")
                    }
                }
                rv_fleet_item.layoutManager = linearLayoutManager
                rv_fleet_item.adapter = platFormAccountAdapter
                // Runs after the adapter is attached, using the manager created just above.
                AppUtils.moveToPosition(linearLayoutManager!!, rv_fleet_item, list.size, 1)
            }
        }
        // Initial load. The callback is already assigned, so the first reply is handled.
        getPlatFormAccountList()
    }


    private val PERMISSION_CODE_FIRST = 23

    // Shared by initData and both pull listeners. Results arrive through platFromAccountInterface.
    fun getPlatFormAccountList() {
        platFromAccountModel.getPlatFormAccountList()
    }

}
