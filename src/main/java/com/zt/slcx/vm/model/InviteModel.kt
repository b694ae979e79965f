/*
 * Requests the user's share path for new registrations, showing the loading dialog while the POST
 * runs and dismissing it in both callbacks. When checkBase returns 200, the response is parsed as
 * InviteResp and its content.path goes to inviteInterface; a failure only closes the dialog.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.InviteResp

import okhttp3.Call

class InviteModel(ctx: Context) : BaseModel(ctx) {
    var inviteInterface: InviteInterface? = null

    /**
     * 用户分享新注册路径
     */
    fun sharePath() {
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://app-server.example/distribution/api/v1/sharePath", object : CallBackUtil.CallBackString() {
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
                    // Any exception from the activity check or from the dismiss is printed, so the
                    // path below is still delivered.
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (checkBase(response)==200){
                    inviteInterface?.result(respToEntity(response,InviteResp::class.java).content.path)
                }
            }
        })
    }

    interface InviteInterface {
        fun result(path: String)
    }
}
