/*
 * Shows a paged list of withdrawal records, filtered by a start and end date. initData registers a
 * result callback on OutMoneyModel, then requests page 1. initEvent wires the controls: the date
 * pickers only set stime and etime, while the confirm button and pull-to-refresh call getOnePage
 * or getMorePage. Those methods set the shared page counter and pass page, pageSize, stime and
 * etime to subWithdrawalHistory. The callback reads the same page value to decide whether to clear
 * the list before appending, so it must be assigned before the first request.
 */
package com.zt.slcx.vm

import android.app.DatePickerDialog
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.zt.slcx.R
import com.zt.slcx.adapter.OutMoneyHistoryAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.OutOfMoneyHistoryResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.OutMoneyModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class OutMoneyHistoryActivity : BaseActivity() {
    private val outMoneyModel: OutMoneyModel by lazy { OutMoneyModel(this) }
    private var outMoneyHistoryAdapter: OutMoneyHistoryAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Rows gathered across pages; each new adapter is built on this same list, so it shows
     * everything loaded so far.
     */
    private var list: ArrayList<OutOfMoneyHistoryResp.Content.Data> = ArrayList()

    private var pickerType = 0    //0:开始时间    1：结束时间
    /**
     * One-based page number, shared by the request methods and the result callback, which treats 1
     * as a fresh load.
     */
    private var page = 1
    private var pageSize = 16
    /**
     * Date filters in yyyy-MM-dd form, set by the picker; they stay empty until a date is chosen
     * and are sent with every request.
     */
    private var stime = ""
    private var etime = ""

    override fun layoutId(): Int {
        return R.layout.activity_out_money_history
    }

    override fun initData() {
        val barV = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(barV)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text = "提现记录"
        val rightTv = findViewById<TextView>(R.id.tv_title_right)
        rightTv.visibility = View.VISIBLE
        rightTv.text = "客服"


        outMoneyModel.outMoneyHistoryInterface = object : OutMoneyModel.OutMoneyHistoryInterface {
            override fun result(resp: OutOfMoneyHistoryResp.Content) {
                // On page 1 the old rows are dropped, so a refresh or a new date range replaces
                // the list; later pages append, e.g. a full page 2 of 16 rows after 16 gives 32.
                if (page == 1) {
                    list.clear()
                }

                list.addAll(resp.list)

                val pullToRefreshLayout = findViewById<PullToRefreshLayout>(R.id.pull_to_layout)
                AppUtils.showContentView(pullToRefreshLayout, page, list.size)
                linearLayoutManager = LinearLayoutManager(mContext)
                outMoneyHistoryAdapter = OutMoneyHistoryAdapter(mContext, list)
                val rv_out_money_history = findViewById<RecyclerView>(R.id.rv_out_money_history)
                rv_out_money_history.layoutManager = linearLayoutManager
                rv_out_money_history.adapter = outMoneyHistoryAdapter
                // A new layout manager and adapter are attached on every result, and
                // moveToPosition then gets the total row count and current page.
                AppUtils.moveToPosition(linearLayoutManager!!,
                        rv_out_money_history,
                        list.size,
                        page)
            }
        }

        getOnePage()
    }


    override fun initEvent() {
        findViewById<View>(R.id.ly_title_back).setOnClickListener { finish() }

        findViewById<View>(R.id.ly_start_time).setOnClickListener {
            pickerType = 0
            showDatePickerDialog()
        }

        findViewById<View>(R.id.ly_end_time).setOnClickListener {
            pickerType = 1
            showDatePickerDialog()
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener { getOnePage() }

        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            startActivity(MyCustomerServiceActivity::class.java)
        }

        findViewById<PullToRefreshLayout>(R.id.pull_to_layout).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                getOnePage()
                // finishRefresh runs after a fixed 2000 ms on the main thread, whenever the
                // request itself returns.
                Handler().postDelayed({
                    findViewById<PullToRefreshLayout>(R.id.pull_to_layout).finishRefresh()
                }, 2000)
            }

            override fun loadMore() {
                getMorePage()
                Handler().postDelayed({
                    findViewById<PullToRefreshLayout>(R.id.pull_to_layout).finishLoadMore()
                }, 2000)
            }
        })
    }


    fun getOnePage() {
        page = 1
        outMoneyModel.subWithdrawalHistory(page.toString(), pageSize.toString(), stime, etime)
    }

    fun getMorePage() {
        // Incrementing before the request means the callback sees a page above 1 and appends
        // instead of clearing.
        page++
        outMoneyModel.subWithdrawalHistory(page.toString(), pageSize.toString(), stime, etime)
    }


    /**
     * Today's date in the same yyyy-MM-dd form the picker produces, using the default locale and
     * time zone.
     */
    fun dayTime(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(Date())
    }

    /**
     * 弹出日期选择器
     */
    fun showDatePickerDialog() {
        // The dialog opens preselected on the current date.
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(mContext,
                0,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val date = (year.toString() + "-" + (month + 1) + "-" + dayOfMonth).split("-")
                    // DatePicker months are zero-based, hence month + 1; single-digit parts are
                    // zero-padded, e.g. year Y, month 2, day 5 becomes Y-03-05.
                    val monthStr = if (date[1].length < 2) "0" + date[1] else date[1]
                    val dayStr = if (date[2].length < 2) "0" + date[2] else date[2]
                    // pickerType was set by the tapped row before the dialog opened and picks the
                    // start or end field; choosing a date does not reload, only the confirm button
                    // does.
                    if (pickerType == 0) {
                        findViewById<TextView>(R.id.tv_start_time).text = date[0] + "-" + monthStr + "-" + dayStr
                        stime = date[0] + "-" + monthStr + "-" + dayStr
                    } else if (pickerType == 1) {
                        findViewById<TextView>(R.id.tv_end_time).text = date[0] + "-" + monthStr + "-" + dayStr
                        etime = date[0] + "-" + monthStr + "-" + dayStr
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))

        datePickerDialog.show()
    }
}
