/*
 * Fetches the platform account list with a single POST and shows httpLoadingDialog while the
 * request runs. Either callback dismisses the dialog unless the activity is finishing. When
 * checkBase on the response returns 200, the body is converted with respToEntity to PlatFormResp,
 * and its content.list goes to platFromAccountInterface if that listener is set.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.PlatFormResp

import okhttp3.Call

class PlatFromAccountModel(ctx: Context) : BaseModel(ctx) {
    var platFromAccountInterface: PlatFromAccountInterface? = null

    interface PlatFromAccountInterface {
        fun result(list: List<PlatFormResp.Content.PlatFormInfo>)
    }

    fun getPlatFormAccountList() {
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://service.example/distribution/api/v1/getTerraceAccountList", object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    // With a null activity the !! throws, the catch prints it, and the dialog is
                    // left showing.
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
                // The dialog is dismissed before this check, so it closes whatever code the
                // response carries.
                if (checkBase(response) == 200) {
                    platFromAccountInterface?.result(respToEntity(response, PlatFormResp::class.java).content.list)
                }
            }
        })
    }
}
