/*
 * Requests an SMS code for a mobile number and a type, using a POST surrounded by the loading
 * dialog. sendCodeInterface is notified only when checkBase on the body returns 200.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil

import okhttp3.Call

class SendCodeModel(ctx: Context) : BaseModel(ctx) {
    var sendCodeInterface: SendCodeInterface? = null

    interface SendCodeInterface {
        fun success()
    }

    /**
     * 发送验证码
     */
    fun sendCode(mobile: String, type: String) {
        // The dialog is reached through safe calls and dismissed without checking whether the
        // activity is finishing. A null dialog simply skips the show and the dismiss.
        httpLoadingDialog?.show()
        val url = "https://app.example/distribution/api/sendSmsCode"
        val maps = LinkedHashMap<String, String>()
        maps["mobile"] = mobile
        maps["type"] = type
        OkhttpUtil.okHttpPost(url, maps, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    httpLoadingDialog?.dismiss()
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    httpLoadingDialog?.dismiss()
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    // The callback carries no data. A failure or a non-200 check leaves the
                    // listener uncalled.
                    sendCodeInterface?.success()
                }
            }
        })
    }
}
