/*
 * Logs in with a mobile number and password, showing the loading dialog until the reply arrives.
 * The reply is read as JSON first. A 203 code is shown as a toast with the server's msg.
 * Otherwise, a 200 from checkBase sends the token from LoginResp to loginInterface. A request
 * failure only dismisses the dialog.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.mykotlinstudy.http.entity.LoginResp
import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.utils.BaseToast

import okhttp3.Call

import org.json.JSONException
import org.json.JSONObject

class LoginModel(ctx: Context) : BaseModel(ctx) {
    var loginInterface: LoginInterface? = null
    /**
     * The toast uses this context argument, not the one passed to the constructor.
     */
    fun login(context: Context, mobile: String, password: String) {
        val map = mapOf("mobile" to mobile,
                "password" to password)
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://app-server.example/distribution/api/login", map, object : CallBackUtil.CallBackString() {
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
                // The raw JSON is parsed before checkBase; a body that is not JSON is shown as a
                // failed login.
                val jsonObject = try {
                    JSONObject(response)
                } catch (e: JSONException) {
                    showMessage(response)
                    return
                }
                // optInt gives 0 when the code key is missing, so such a body skips the toast
                // branch and falls through to checkBase.
                val code = jsonObject.optInt("code")
                val msg = jsonObject.optString("msg")
                // Code 203 is handled here before checkBase is consulted, and loginInterface is
                // not called for it.
                if (code == 203) {
                    BaseToast.showToast(context, msg)
                } else if (checkBase(response) == 200) {
                    loginInterface?.result(respToEntity(response, LoginResp::class.java).content.token)
                }
            }
        })
    }

    interface LoginInterface {
        fun result(token: String)
    }
}
