/*
 * Shows a paged list of notices in a pull-to-refresh RecyclerView and opens a notice's detail
 * screen when a row is tapped. initData registers the reply callback on NoticeModel before
 * requesting page 1, so the first reply already has a handler. initEvent wires pull-down to a
 * page-1 reload and pull-up to the next page. The page counter and the list are shared between the
 * request methods and the callback: a page-1 reply replaces the list, later pages add to it, and
 * each reply rebuilds the adapter over that same list.
 */
package com.zt.slcx.vm.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.R
import com.zt.slcx.adapter.NoticeMessageAdapter
import com.zt.slcx.base.BaseFragment
import com.zt.slcx.http.entity.NoticeResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.NoticeDetailsActivity
import com.zt.slcx.vm.model.NoticeModel
import kotlinx.android.synthetic.main.fragment_lawyer.*

/**
 * 消息列表页面
 */
class NoticeFragment : BaseFragment() {
    // Built on first use, when initData sets the callback; context!! throws if the fragment is not
    // attached at that moment.
    private val noticeModel by lazy { NoticeModel(context!!) }
    var noticeMessageAdapter: NoticeMessageAdapter? = null
    private var list: ArrayList<NoticeResp.Content> = arrayListOf()
    // One-based page sent with each request; the callback reads it to decide whether a reply
    // replaces or extends list.
    private var page = 1
    private var pageSize = 16

    override fun layoutID(): Int {
        return R.layout.fragment_lawyer
    }

    override fun initData() {
        noticeModel.noticeListInterface = object : NoticeModel.NoticeListInterface {
            override fun result(resp: NoticeResp) {
                // A reply that comes back after the view is gone has nothing to fill.
                if (view == null) return
                // For example, with 16 rows shown, a page-2 reply of 16 rows makes 32, while a
                // page-1 reply from a refresh first empties the list.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(resp.content)

                AppUtils.showContentView(pull_to_layout, page, list.size)

                // A new adapter and layout manager are made on every reply, but both work over the
                // same list object.
                noticeMessageAdapter = NoticeMessageAdapter(context!!, list)
                noticeMessageAdapter!!.messageDetailsInterface = object :
                    NoticeMessageAdapter.MessageDetailsInterface {
                    override fun details(position: Int) {
                        //跳转到公告详情界面
                        val bundle = Bundle()
                        // position indexes list, the same list the adapter was built on; the id is
                        // passed as a string under "id".
                        bundle.putString("TIME", list[position].created_at)
                        bundle.putString("title", list[position].title)
                        bundle.putString("id", list[position].id.toString())
                        startActivity(NoticeDetailsActivity::class.java, bundle)
                    }
                }
                val linearLayoutManager = LinearLayoutManager(context)
                rv_notice.layoutManager = linearLayoutManager
                rv_notice.adapter = noticeMessageAdapter

                AppUtils.moveToPosition(linearLayoutManager, rv_notice, list.size, page)
            }
        }
        noticeModel.noticeList(page, pageSize)
    }

    override fun initEvent() {
        pull_to_layout.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getOnePage()

                // The spinner is closed after a fixed 2000 ms, whether or not the request has
                // returned, unless the view is gone by then.
                Handler().postDelayed(
                        Runnable { pull_to_layout?.finishRefresh() },
                        2000
                )
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed(
                        Runnable { pull_to_layout?.finishLoadMore() },
                        2000
                )
            }

        })
    }

    /**
     * 刷新
     */
    fun getOnePage() {
        page = 1
        noticeModel.noticeList(
            page,
            pageSize
        )
    }

    /**
     * 加载更多
     */
    fun getMorePage() {
        // The counter advances before the request goes out, so the reply is appended rather than
        // replacing the list.
        page++

        noticeModel.noticeList(
            page,
            pageSize
        )
    }

}
