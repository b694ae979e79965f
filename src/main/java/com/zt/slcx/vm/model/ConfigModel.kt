/*
 * Fetches base configuration from the baseConfig endpoint and passes the parsed content to whoever
 * set configInterface. baseConfig shows the loading dialog inherited from BaseModel before the
 * request and dismisses it in either callback, while baseConfigVersion sends the same request with
 * no dialog. Both deliver only when checkBase reports 200, and a null configInterface drops the
 * result, so set it before calling.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.BaseConfigResp

import okhttp3.Call

class ConfigModel(ctx: Context) : BaseModel(ctx) {

    fun baseConfig(type: String) {
        httpLoadingDialog!!.show()
        // An empty type sends null instead of a one-entry map, so no type parameter goes with the
        // request.
        OkhttpUtil.okHttpGet("https://api.example/distribution/api/baseConfig", if (type == "") null else mapOf("type" to type), null, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                // A null activity makes the !! throw, and the catch absorbs that along with any
                // error from dismiss.
                try {
                    // Only dismiss while the activity is still alive
                    if (!this@ConfigModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!this@ConfigModel.activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    if (checkBase(response) == 200) {
                        configInterface?.result(respToEntity(response, BaseConfigResp::class.java).content)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun baseConfigVersion(type: String) {
        // Failures are ignored here, so a caller hears nothing unless the request succeeds with
        // code 200.
        OkhttpUtil.okHttpGet("https://api.example/distribution/api/baseConfig", if (type == "") null else mapOf("type" to type), null, object : CallBackUtil.CallBackString() {
            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    configInterface?.result(respToEntity(response, BaseConfigResp::class.java).content)
                }
            }

            override fun onFailure(call: Call, e: Exception) {
            }
        })
    }

    interface ConfigInterface {
        fun result(resp: BaseConfigResp.Content)
    }

    var configInterface: ConfigInterface? = null
}
