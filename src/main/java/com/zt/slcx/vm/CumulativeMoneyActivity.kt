/*
 * Shows the total commission passed in by the opening intent, plus a paged commission list.
 * getOnePage() and getMorePage() set page and ask the model, and the model's result() callback
 * merges the rows into list and rebuilds the list view. Pull-to-refresh reloads from page 1, and
 * pull-up asks for the next page.
 */
package com.zt.slcx.vm

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.R
import com.zt.slcx.adapter.CumulativeAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.CumulativeMoneyResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.CumulativeMoneyModel
import kotlinx.android.synthetic.main.activity_cumulative_money.*

/**
 * 累计佣金: the total passed in as MONEY and the commission list, page by page.
 */
class CumulativeMoneyActivity : BaseActivity() {
    private val cumulativeMoneyModel: CumulativeMoneyModel by lazy { CumulativeMoneyModel(this) }
    private var list: ArrayList<CumulativeMoneyResp.Content.Cumulative> = ArrayList()
    private var page = 1
    // This matches AppUtils' PAGE_SIZE of 16, which moveToPosition uses to find where the newest
    // page starts.
    private var pageSize = 16

    override fun layoutId(): Int = R.layout.activity_cumulative_money

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "累计佣金"
        tv_money.text = getStringExtras("MONEY")
        cumulativeMoneyModel.cumulativeMoneyInterface = object : CumulativeMoneyModel.CumulativeMoneyInterface {
            override fun result(respList: List<CumulativeMoneyResp.Content.Cumulative>) {
                // A refresh replaces the rows, while later pages are appended to them.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(respList)
                AppUtils.showContentView(pull_to_layout, page, list.size)
                val linearLayoutManager = LinearLayoutManager(mContext)
                rv_list.layoutManager = linearLayoutManager
                rv_list.adapter = CumulativeAdapter(mContext, list)
                // Scrolls to the first row of the newest page: page 2 with 20 rows gives min(16,
                // 19) = 16.
                AppUtils.moveToPosition(linearLayoutManager, rv_list, list.size, page)
            }
        }
        getOnePage()
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener { finish() }
        pull_to_layout.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getOnePage()
                // The spinner stops after 2 s whether or not the reply has come.
                Handler().postDelayed({ pull_to_layout.finishRefresh() }, 2000)
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed({ pull_to_layout.finishLoadMore() }, 2000)
            }
        })
    }

    fun getOnePage() {
        page = 1
        cumulativeMoneyModel.myCommission(page.toString(), pageSize.toString(), "", "")
    }

    fun getMorePage() {
        // page is raised before the request is sent, so result() sees the page that was asked for.
        page++
        cumulativeMoneyModel.myCommission(page.toString(), pageSize.toString(), "", "")
    }
}
