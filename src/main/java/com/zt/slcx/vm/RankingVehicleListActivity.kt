/*
 * Shows one of three ranking tables, chosen by the string extra "type", over a range from a start
 * date to an end date. initData fills the dates with the first of the current month and today,
 * registers the result callback, then calls getPage. getPage sets the headings and sends the
 * request that matches rankType. The two date rows set pickerType before opening the same dialog,
 * so a picked date goes to stime or etime, and the confirm button reruns getPage with both dates.
 */
package com.zt.slcx.vm

import android.app.DatePickerDialog
import android.support.v7.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.zt.slcx.R
import com.zt.slcx.adapter.RankingVehicleListAdapter
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.RankListResp
import com.zt.slcx.vm.model.RankModel
import kotlinx.android.synthetic.main.activity_ranking_vehicle_list.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 新版平台排行
 */
class RankingVehicleListActivity : BaseActivity() {
    private val rankModel by lazy { RankModel(this) }

    private var rankingListAdapter: RankingVehicleListAdapter? = null


    private var rankingLayoutManager = LinearLayoutManager(this)
    private var type = 1

    private var stime = ""
    private var etime = ""
    private var terraceName = ""

    //排名类型  YJ：业绩排行榜  HY：会员排行榜   PT：平台排行榜
    private var rankType = ""

    //0 开始时间（起） ，1 结束时间（止）
    private var pickerType = 0

    override fun layoutId() = R.layout.activity_ranking_vehicle_list

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        rankType = getStringExtras("type")


        // The start is today's month plus "-01", so the range opens as the current month up to
        // today.
        tv_start_time.text = "${dayTime("yyyy-MM")}-01"
        tv_end_time.text = "${dayTime("yyyy-MM-dd")}"
        stime = tv_start_time.text.toString()
        etime = tv_end_time.text.toString()

        rankModel.rankListInterface = object : RankModel.RankListInterface {
            override fun result(resp: RankListResp.Content) {

                // Each result replaces the adapter, and the response list is passed as it is.
                rankingListAdapter = RankingVehicleListAdapter(mContext, resp.list)
                rv_rank_list.apply {
                    layoutManager = rankingLayoutManager
                    adapter = rankingListAdapter
                }
            }
        }

        getPage()

    }

    fun getPage() {
        when {
            rankType.equals("YJ") -> {
                iv_title.text = "业绩排行榜"
                iv_col_3.text = "金额"
                rankModel.rankYJList(stime, etime)
            }
            rankType.equals("HY") -> {
                iv_title.text = "会员排行榜"
                iv_col_3.text = "人数"
                rankModel.rankHYList(stime, etime)
            }
            // PT keeps the third column heading from the layout.
            rankType.equals("PT") -> {
                iv_title.text = "平台流水排行榜"
                rankModel.rankPTList(stime, etime)
            }
        }
    }

    override fun initEvent() {
        //点击监听
        ly_back.setOnClickListener { finish() }
        //开始时间选择
        ly_start_time.setOnClickListener {
            pickerType = 0
            showDatePickerDialog()
        }
        //结束时间选择
        ly_end_time.setOnClickListener {
            pickerType = 1
            showDatePickerDialog()
        }
        //确定
        tv_sure.setOnClickListener {
            getPage()
        }
    }

    fun dayTime(format: String): String {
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
                val chooseDate = "${year}-${monthOfYear + 1}-${dayOfMonth}"

                val chooseTime = chooseDate.split("-")

                var month = if (chooseTime[1].length < 2) {
                    "0${chooseTime[1]}"
                } else {
                    chooseTime[1]
                }

                var day = "01"
                if (chooseTime.size > 2) {
                    day = if (chooseTime[2].length < 2) {
                        "0${chooseTime[2]}"
                    } else {
                        chooseTime[2]
                    }
                }
                if (pickerType == 0) {

                    tv_start_time.text = "${chooseTime[0]}-${month}-${day}"
                    stime = "${chooseTime[0]}-${month}-${day}"
                } else if (pickerType == 1) {
                    tv_end_time.text = "${chooseTime[0]}-${month}-${day}"
                    etime = "${chooseTime[0]}-${month}-${day}"
                }

                // A picked date reloads YJ and HY at once, while PT is only reloaded by the
                // confirm button through getPage.
                if (rankType.equals("YJ")) {
                    rankModel.rankYJList(stime, etime)
                } else if (rankType.equals("HY")) {
                    rankModel.rankHYList(stime, etime)
                }
            }// 设置初始日期
            , c.get(Calendar.YEAR)
            , c.get(Calendar.MONTH)
            , c.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

}
