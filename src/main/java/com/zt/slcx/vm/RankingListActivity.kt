/*
 * Shows a ranking table for one platform over a day or a month, with a horizontal row of platforms
 * to switch between. initData turns the "type" extra into a request type and a date format,
 * registers both RankModel callbacks, and only then calls terrace(), so both callbacks are set
 * before any result can arrive. The platform callback asks for the first platform's ranking. Later
 * platform taps and date picks ask again with the shared terraceName, type and stime, and each
 * ranking result rebuilds the list adapter.
 */
package com.zt.slcx.vm

import android.app.DatePickerDialog
import android.support.v7.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.zt.slcx.R
import com.zt.slcx.adapter.RankingListAdapter
import com.zt.slcx.adapter.RankingPtAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.RankListResp
import com.zt.slcx.http.entity.TerraceResp
import com.zt.slcx.vm.model.RankModel
import kotlinx.android.synthetic.main.activity_ranking_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 平台排行
 */
class RankingListActivity : BaseActivity() {

    private val rankModel by lazy { RankModel(this) }

    /**
     * Screen kind read from the intent: 1 and 3 are daily and 2 and 4 are monthly, and the date
     * picker uses the same split.
     */
    private var rankType = 0

    private var rankingListAdapter: RankingListAdapter? = null
    var rankingPtAdapter: RankingPtAdapter? = null

    var ptLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


    private var list = listOf("省省回头车", "快狗打车", "货满满", "货拉拉")

    private var rankingLayoutManager = LinearLayoutManager(this)

    /**
     * Sent to rankList as a string; it stays 1 if the extra matches none of the four cases.
     */
    var type = 1

    var stime = ""
    var terraceName = ""

    override fun layoutId() = R.layout.activity_ranking_list

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        rankType = getIntExtras("type")
        // Each case pairs a request type with the period to show; for example, rankType 2 sends
        // type 1 with the current month as yyyy-MM. An unknown value keeps type 1 and leaves stime
        // empty.
        when (rankType) {
            1 -> {
                type = 3
                stime = dayTime("yyyy-MM-dd")
            }
            2 -> {
                type = 1
                stime = dayTime("yyyy-MM")
            }
            3 -> {
                type = 4
                stime = dayTime("yyyy-MM-dd")
            }
            4 -> {
                type = 2
                stime = dayTime("yyyy-MM")
            }
        }
        tv_date.text = stime

        rankModel.terraceInterface = object : RankModel.TerraceInterface {
            override fun result(resp: TerraceResp.Content) {
                // The first platform in the response is selected and loaded at once; an empty list
                // loads nothing.
                terraceName = resp.list.firstOrNull()?.name ?: return
                rankModel.rankList(terraceName, type.toString(), stime)
                rankingPtAdapter = RankingPtAdapter(mContext, resp.list.toMutableList())

                rankingPtAdapter?.ptClickInterface = object : RankingPtAdapter.PtClickInterface {
                    override fun choose(position: Int) {
                        // The name is read from the same response list the adapter was built from,
                        // so the tapped position maps to that entry.
                        terraceName = resp.list[position].name
                        rankModel.rankList(terraceName, type.toString(), stime)
                    }
                }

                rv_pt.apply {
                    layoutManager = ptLayoutManager
                    adapter = rankingPtAdapter
                }
            }
        }


        rankModel.rankListInterface = object : RankModel.RankListInterface {
            override fun result(resp: RankListResp.Content) {

                // Each result replaces the adapter with a new one over a copy of the list, rather
                // than updating the old one.
                rankingListAdapter = RankingListAdapter(mContext, resp.list.toMutableList())
                rv_rank_list.apply {
                    layoutManager = rankingLayoutManager
                    adapter = rankingListAdapter
                }
            }
        }
        rankModel.terrace()
    }

    override fun initEvent() {
        ly_back.setOnClickListener { finish() }
        ly_choose_data.setOnClickListener { showDatePickerDialog() }
    }

    fun dayTime(format: String): String {
        // Formats the current time in the device's default time zone and locale.
        val sdf = SimpleDateFormat(format)
        val date = Date()
        return sdf.format(date)
    }

    fun showDatePickerDialog() {
        val c = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            mContext,
            0,
            // 绑定监听器(How the parent is notified that the date is set.)
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                // 此处得到选择的时间，可以进行你想要的操作
                var chooseDate = ""
                when (rankType) {
                    1, 3 -> {
                        // The picker reports months from 0, hence the +1; picking the fifth of
                        // March gives year-3-5 before padding.
                        chooseDate = "${year}-${monthOfYear + 1}-${dayOfMonth}"
                    }
                    2, 4 -> {
                        chooseDate = "${year}-${monthOfYear + 1}"
                    }
                }

                // Month and day are padded to two digits so the text matches the format used at
                // start: year-3-5 becomes year-03-05, while year-11 stays year-11.
                val chooseTime = chooseDate.split("-")
                val month = if (chooseTime[1].length < 2) {
                    "0${chooseTime[1]}"
                } else {
                    chooseTime[1]
                }
                tv_date.text = "${chooseTime[0]}-${month}"
                // Only the daily kinds produce a third part, so the monthly kinds keep the
                // year-month text.
                if (chooseTime.size > 2) {
                    val day = if (chooseTime[2].length < 2) {
                        "0${chooseTime[2]}"
                    } else {
                        chooseTime[2]
                    }
                    tv_date.text = "${chooseTime[0]}-${month}-${day}"
                }


                // The request uses the shown text, so the label and the query stay in step.
                stime = tv_date.text.toString()
                rankModel.rankList(terraceName, type.toString(), stime)


            }// 设置初始日期
            , c.get(Calendar.YEAR)
            , c.get(Calendar.MONTH)
            , c.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

}
