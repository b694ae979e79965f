/*
 * Drives the network calls behind the password screens. Step one posts the mobile number and the
 * verification code, step two posts the new password, and a separate call changes the pay password
 * given the old one. Each call shows the shared loading dialog before posting and dismisses it in
 * both callbacks. A listener field is told of success only when checkBase returns 200. A failed
 * request only closes the dialog, so no listener hears of it.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil

import okhttp3.Call

class ForgetPsdModel(ctx: Context) : BaseModel(ctx) {
    /**
     * Read only inside onResponse, so it can be set or cleared any time before the reply arrives;
     * while it is null, success is dropped silently.
     */
    var forgetPsStepOneInterface: ForgetPsStepOneInterface? = null
    var forgetPsStepTwoInterface: ForgetPsStepTwoInterface? = null

    /**
     * 忘记密码第一步 通用
     */
    fun modifyPassStepOne(mobile: String, code: String, type: String) {
        val map = mapOf(
                "mobile" to mobile,
                "code" to code
        )
        httpLoadingDialog!!.show()
        // Only the exact string "activity_find_psd" picks the login-password endpoint; any other
        // value, such as "set_pay_pass", goes to pay-password step one.
        val url = if (type == "activity_find_psd") {
            "https://app-server.example/distribution/api/modifyPassStepOne"
        } else {
            "https://app-server.example/distribution/api/v1/forgetPayPassStepOne"
        }
        OkhttpUtil.okHttpPost(url, map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    // Dismissal is skipped once the activity is finishing; any exception from this
                    // check or from the dismiss is only printed.
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    // Any exception from the guarded dismiss is caught, so the status check below
                    // still runs.
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Any status other than 200 leaves the listener uncalled; on 200 the raw response
                // goes to showMessage before the listener is told.
                if (checkBase(response) == 200) {
                    showMessage(response)
                    forgetPsStepOneInterface?.success()
                }
            }
        })
    }

    /**
     * 忘记密码第二步 通用
     */
    fun modifyPassStepTwo(mobile: String, code: String, password: String, repassword: String, type: String) {
        // With "set_pay_pass" the mobile number is left out and the passwords use the
        // newpassword/renewpassword keys; any other type sends mobile, code, password and
        // repassword.
        val map = if (type == "set_pay_pass") {
            mapOf(
                    "code" to code,
                    "newpassword" to password,
                    "renewpassword" to repassword
            )
        } else {
            mapOf(
                    "mobile" to mobile,
                    "code" to code,
                    "password" to password,
                    "repassword" to repassword
            )
        }
        httpLoadingDialog!!.show()
        // Tests the same type string as the map above, so the endpoint and the parameter keys
        // always match: "set_pay_pass" goes to pay-password step two, everything else to
        // login-password step two.
        val url = if (type == "set_pay_pass") {
            "https://app-server.example/distribution/api/v1/forgetPayPassStepTwo"
        } else {
            "https://app-server.example/distribution/api/modifyPassStepTwo"
        }
        OkhttpUtil.okHttpPost(url, map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    showMessage(response)
                    forgetPsStepTwoInterface?.success()
                }
            }
        })
    }

    /**
     * 修改支付密码
     */
    fun modifyPayPassword(oldpassword: String, newpassword: String, renewpassword: String) {
        // The old pay password is sent under the "password" key, and the new one and its repeat
        // under newpassword and renewpassword.
        val map = mapOf("password" to oldpassword,
                "newpassword" to newpassword,
                "renewpassword" to renewpassword)
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://app-server.example/distribution/api/v1/modifyPayPassword", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    showMessage(response)
                    // Success is reported through the step-two listener, so a screen that uses
                    // this call must set forgetPsStepTwoInterface.
                    forgetPsStepTwoInterface?.success()
                }
            }
        })
    }

    interface ForgetPsStepOneInterface {
        fun success()
    }

    interface ForgetPsStepTwoInterface {
        fun success()
    }
}
