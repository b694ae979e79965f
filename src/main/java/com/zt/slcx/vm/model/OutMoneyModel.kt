/*
 * Wraps three POST calls around withdrawals: submitting a withdrawal, checking the pay-password
 * status, and fetching withdrawal history. Each call posts through OkhttpUtil. When checkBase on
 * the response returns 200, the outcome goes to the matching nullable listener field, so callers
 * must set that field before calling to receive anything. Only the pay-password check shows
 * httpLoadingDialog, and it dismisses the dialog in both callbacks. A code of 206 there opens
 * GetMobileCodeActivity instead of notifying the listener.
 */
package com.zt.slcx.vm.model

import android.content.Context
import android.os.Bundle

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.OutOfMoneyHistoryResp
import com.zt.slcx.vm.GetMobileCodeActivity

import okhttp3.Call

import org.json.JSONObject

class OutMoneyModel(ctx: Context) : BaseModel(ctx) {
    /**
     * Listeners are invoked with ?., so an unset listener drops the result with no error.
     */
    var outMoneyInterface: OutMoneyInterface? = null
    var outMoneyHistoryInterface: OutMoneyHistoryInterface? = null
    var payPasswordInterface: PayPasswordInterface? = null

    interface OutMoneyInterface {
        fun result()
    }

    interface OutMoneyHistoryInterface {
        fun result(resp: OutOfMoneyHistoryResp.Content)
    }

    interface PayPasswordInterface {
        fun result(resp: String)
    }

    fun subWithdrawal(money: String, realname: String, alipaycode: String, password: String) {
        // LinkedHashMap iterates in insertion order, so the fields are read back in the order they
        // are added here.
        val param: MutableMap<String, String> = LinkedHashMap()
        param["money"] = money
        param["realname"] = realname
        param["alipaycode"] = alipaycode
        param["password"] = password
        OkhttpUtil.okHttpPost("https://service.example/distribution/api/v1/subWithdrawal", param, object : CallBackUtil.CallBackString() {
            // Failures are not reported, so no listener fires and the caller gets nothing.
            override fun onFailure(call: Call, e: Exception) {}
            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    // A success shows a message built from the raw response before the listener is
                    // told.
                    showMessage(response)
                    outMoneyInterface?.result()
                }
            }
        })
    }

    /**
     * 获取支付密码的状态
     */
    fun getPayPasswordStatus() {
        // Shown before the request starts; both callbacks below dismiss it.
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://service.example/distribution/api/v1/getPayPassword", object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call?, e: Exception?) {
                try {
                    // If activity is null, the !! throws inside the try and the catch only prints
                    // it, so the dialog stays shown.
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                // Parsing happens after the dismissal, so the dialog is already handled even if
                // JSONObject throws on a body that is not valid JSON.
                val json = JSONObject(response)
                val code = json.optInt("code")
                // 206 is tested before checkBase, so that code always routes to the screen for
                // setting the pay password and never reaches the listener.
                if (code == 206) { //跳转设置支付密码
                    val bundle = Bundle()
                    bundle.putString("activity_type", "activity_pay_psd")
                    startActivity(GetMobileCodeActivity::class.java, bundle)
                } else if (checkBase(response) == 200) {
                    payPasswordInterface?.result("success")
                }
            }
        })
    }

    fun subWithdrawalHistory(page: String, limit: String, stime: String, etime: String) {
        val param: MutableMap<String, String> = LinkedHashMap()
        param["page"] = page
        param["limit"] = limit
        param["stime"] = stime
        param["etime"] = etime
        OkhttpUtil.okHttpPost("https://service.example/distribution/api/v1/withdrawal", param, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {}
            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    // The body is converted to OutOfMoneyHistoryResp and only its content is
                    // passed on.
                    outMoneyHistoryInterface?.result(respToEntity(response, OutOfMoneyHistoryResp::class.java).content)
                }
            }
        })
    }
}
