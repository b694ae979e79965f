/*
 * Submits a password change with the current password and the new one given twice, and signals
 * success through exchangePsdInterface. The shared loading dialog is shown before the POST and
 * dismissed in either callback, skipped when the activity is finishing. On a 200 code the raw
 * response goes to showMessage before the listener fires. Any other code or a failure leaves the
 * listener uncalled.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil

import okhttp3.Call

class ExchangePsdModel(ctx: Context) : BaseModel(ctx) {

    fun modifyMyPassword(password: String, newpassword: String, renewpassword: String) {
        // No comparison of newpassword with renewpassword happens in this method; all three are
        // sent as given.
        val map = mapOf("password" to password, "newpassword" to newpassword, "renewpassword" to renewpassword)

        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://api.example/distribution/api/v1/modifyMyPassword", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!this@ExchangePsdModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!this@ExchangePsdModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (checkBase(response) == 200) {
                    showMessage(response)
                    exchangePsdInterface?.result()
                }
            }
        })
    }

    interface ExchangePsdInterface {
        fun result()
    }

    var exchangePsdInterface: ExchangePsdInterface? = null
}
