/*
 * Requests one page of the user's commission records for a time range and hands the parsed list to
 * cumulativeMoneyInterface. The loading dialog from BaseModel is shown before the POST and
 * dismissed in both callbacks, and only a response whose checkBase code is 200 reaches the
 * listener. On failure nothing is delivered.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.CumulativeMoneyResp

import okhttp3.Call

class CumulativeMoneyModel(ctx: Context) : BaseModel(ctx) {

    fun myCommission(page: String, limit: String, stime: String, etime: String) {
        // All four arguments are sent unchanged as strings; page, limit and the dates are not
        // checked here.
        val map = mapOf(
            "page" to page, "limit" to limit,
            "stime" to stime, "etime" to etime
        )

        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://api.example/distribution/api/v1/myCommission", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!this@CumulativeMoneyModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!this@CumulativeMoneyModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Dismissal runs before this check, so the dialog closes whether or not the
                // listener is called.
                if (checkBase(response) == 200) {
                    cumulativeMoneyInterface?.result(respToEntity(response, CumulativeMoneyResp::class.java).content.list)
                }
            }
        })
    }

    interface CumulativeMoneyInterface {
        fun result(list: List<CumulativeMoneyResp.Content.Cumulative>)
    }

    var cumulativeMoneyInterface: CumulativeMoneyInterface? = null
}
