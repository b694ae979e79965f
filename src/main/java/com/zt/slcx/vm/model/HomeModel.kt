/*
 * Fetches the home page data with a parameterless POST. When checkBase returns 200, the parsed
 * content goes to homePageInterface; no loading dialog is shown and failures are ignored.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.HomePageResp

import okhttp3.Call

class HomeModel(ctx: Context) : BaseModel(ctx) {
    var homePageInterface: HomePageInterface? = null

    fun homePage() {
        OkhttpUtil.okHttpPost("https://app-server.example/distribution/api/v1/homePage", object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {

            }

            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    // The response is converted to HomePageResp, and only its content is passed
                    // on.
                    homePageInterface?.data(respToEntity(response, HomePageResp::class.java).content)
                }
            }

        })
    }

    interface HomePageInterface {
        fun result(token: String)
        fun data(resp: HomePageResp.Content)
    }
}
