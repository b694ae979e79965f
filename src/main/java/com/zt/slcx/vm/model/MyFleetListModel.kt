/*
 * Posts type and sonId to the mySonList endpoint and hands the list inside the reply to
 * myFleetListInterface. The loading dialog inherited from BaseModel is shown before the post and
 * dismissed on both failure and response. The listener is called only when checkBase returns 200.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.MyFleetResp

import okhttp3.Call

class MyFleetListModel(ctx: Context) : BaseModel(ctx) {
    /**
     * Set this before calling getFleetList; if it is null, the parsed list is dropped.
     */
    var myFleetListInterface: MyFleetListInterface? = null

    fun getFleetList(type: String, sonId: String) {
        httpLoadingDialog!!.show()
        val map = mapOf("type" to type, "sonId" to sonId)
        OkhttpUtil.okHttpPost("https://app.example/distribution/api/v1/mySonList", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    // A null activity makes the !! throw; the catch prints it and the dialog is
                    // not dismissed.
                    if (!activity?.isFinishing!!) httpLoadingDialog!!.dismiss()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity?.isFinishing!!) httpLoadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    myFleetListInterface?.result(respToEntity(response, MyFleetResp::class.java).content.list)
                }
            }
        })
    }

    interface MyFleetListInterface {
        fun result(list: List<MyFleetResp.Content.FleetInfo>)
    }
}
