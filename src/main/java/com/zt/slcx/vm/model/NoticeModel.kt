/*
 * Loads the notice list and a single notice's details, delivering them through two separate
 * listener fields. noticeList runs with no loading dialog and ignores failures. noticeInfo shows
 * the dialog, dismisses it in both replies and passes on only the nested info object. Both call a
 * listener only when checkBase returns 200.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.NoticeInfoResp
import com.zt.slcx.http.entity.NoticeResp

import okhttp3.Call

class NoticeModel(ctx: Context) : BaseModel(ctx) {
    var noticeListInterface: NoticeListInterface? = null
    var noticeInfoInterface: NoticeInfoInterface? = null
    fun noticeList(page: Int, limit: Int) {
        // Page and limit go out as strings, so page 2 and limit 10 are sent as "2" and "10".
        val map = mapOf("page" to page.toString(), "limit" to limit.toString())
        OkhttpUtil.okHttpPost("https://app.example/distribution/api/NoticeList", map, object : CallBackUtil.CallBackString() {
            // Left empty: a failed list request leaves noticeListInterface uncalled and shows
            // nothing.
            override fun onFailure(call: Call, e: Exception) {
            }

            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    // Passes the whole parsed NoticeResp, not just its content as the other calls
                    // do.
                    noticeListInterface?.result(respToEntity(response, NoticeResp::class.java))
                }
            }
        })
    }

    fun noticeInfo(id: String) {
        val map = mapOf("id" to id)
        // A null activity makes the !! throw inside this try, so the show is skipped and the
        // request still goes out.
        try {
            // Shown before the request is sent; both replies below dismiss it.
            if (!activity?.isFinishing!!) httpLoadingDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        OkhttpUtil.okHttpPost("https://app.example/distribution/api/NoticeInfo", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!activity?.isFinishing!!) httpLoadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity?.isFinishing!!) httpLoadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    noticeInfoInterface?.result(respToEntity(response, NoticeInfoResp::class.java).content.info)
                }
            }
        })
    }

    interface NoticeListInterface {
        fun result(resp: NoticeResp)

    }

    interface NoticeInfoInterface {
        fun result(info: NoticeInfoResp.Content.Info)
    }
}
