/*
 * Shows a paged list of team entries from TeamModel, filtered by the list type passed in the
 * intent, a keyword and optional start and end dates. Every query goes through getOnePage or
 * getMorePage, which send the current page, pageSize, name, stime and etime. The result callback
 * then merges the page into the shared list and rebinds the RecyclerView. Pull-to-refresh, the
 * confirm button and the keyboard search action all restart at page 1, while load-more moves to
 * the next page.
 */
package com.zt.slcx.vm

import android.app.DatePickerDialog
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.zt.slcx.AppApplication
import com.zt.slcx.R
import com.zt.slcx.adapter.TeamListAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.MyTeamListResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.TeamModel
import kotlinx.android.synthetic.main.activity_team_find.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TeamFindActivity : BaseActivity() {

    /**
     * Tells the date dialog which field to fill: 0 means the start date and 1 means the end date.
     */
    private var pickerType: Int=0
    private var teamListAdapter: TeamListAdapter?=null
    private var type = 1
    private var page = 1
    private var pageSize = 16
    private val teamModel by lazy { TeamModel(this) }
    /**
     * Holds every page loaded so far. It is cleared only when a page 1 result comes in.
     */
    private var list = arrayListOf<MyTeamListResp.Content.Data>()
    private var dayLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * The date filters stay empty strings until a date is picked, and they are sent as they are.
     */
    private var stime = ""
    private var etime = ""
    private var name=""

    override fun initData() {
        initWhiteUserBar(v_bar)
        type = getIntExtras("activity_type")
        teamModel.teamListInterface = object : TeamModel.TeamListInterface {
            override fun result(resp: MyTeamListResp.Content) {
                // Page 1 replaces the list and later pages add to it. The adapter is rebuilt on
                // each result, and then moveToPosition uses the page and size to decide where to
                // scroll.
                if (page == 1) {
                    list.clear()
                }
                list.addAll(resp.list)
                AppUtils.showContentView(pull_to_layout, page, list.size)
                teamListAdapter = TeamListAdapter(AppApplication.context, list)
                rv_list.layoutManager = dayLayoutManager
                rv_list.adapter = teamListAdapter
                AppUtils.moveToPosition(dayLayoutManager, rv_list, list.size, page)
            }
        }
        getOnePage()
    }

    override fun initEvent() {
        ly_back.setOnClickListener({
            finish()
        })
        pull_to_layout.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getOnePage()
                // The indicator is stopped after a fixed 2000 ms, whether or not the request has
                // answered by then.
                Handler().postDelayed(Runnable {
                    pull_to_layout.finishRefresh()
                }, 2000)
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed(Runnable {
                    pull_to_layout.finishLoadMore()
                }, 2000)
            }
        })
        ly_start_time.setOnClickListener({
            pickerType =0
            showDatePickerDialog()
        })
        ly_end_time.setOnClickListener({
            pickerType =1
            showDatePickerDialog()
        })
        // Unlike the keyboard search below, this button also runs the query when the keyword is
        // empty, which clears the name filter.
        tv_sure.setOnClickListener({
            name=getEditText(et_key_words)
            getOnePage()
        })
        et_key_words.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                if(isEmpty(et_key_words)){
                    showToast("请输入内容")
                }else{
                    name=getEditText(et_key_words)
                    getOnePage()
                }
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // happens.
            false
        })
    }

    fun getOnePage() {
        page = 1
        teamModel.findMySonOrder(type.toString(), page.toString(), pageSize.toString(),name,stime,etime)
    }

    fun getMorePage() {
        // Moves the page forward before the request is sent, so the callback sees the new page
        // number.
        page++
        teamModel.findMySonOrder(type.toString(), page.toString(), pageSize.toString(),name,stime,etime)
    }

    fun dayTime(): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val day = format.format(Date())
        return day
    }

    fun showDatePickerDialog() {
        val ca = Calendar.getInstance()
        val dialog = DatePickerDialog(
            mContext,
            0,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                val arr = (year.toString() + "-" + (month + 1) + "-" + dayOfMonth).split("-")
                val monthC=if(arr.get(1).length < 2) "0" + arr.get(1) else arr.get(1)
                val dayC=if(arr.get(2).length < 2) "0" + arr.get(2) else arr.get(2)
                // The same formatted date is both shown and stored as a filter, but no query runs
                // until a search is triggered.
                if (pickerType==0){
                    tv_start_time.text = arr.get(0) + "-" + monthC + "-" + dayC
                    stime = arr.get(0) + "-" + monthC + "-" + dayC
                }else if (pickerType==1){
                    tv_end_time.text = arr.get(0) + "-" + monthC + "-" + dayC
                    etime = arr.get(0) + "-" + monthC + "-" + dayC
                }
            },
            ca.get(Calendar.YEAR),
            ca.get(Calendar.MONTH),
            ca.get(Calendar.DAY_OF_MONTH)
        )
        dialog.show()
    }

    override fun layoutId(): Int {
        return R.layout.activity_team_find
    }
}
