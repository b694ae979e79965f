/*
 * Fetches order pages and platform data over HTTP for a screen that listens through two callback
 * fields. myFlowOrder and findMyFlowOrder both post to the myOrder endpoint and both report to
 * myFlowModelInterface, so a listener cannot tell which call produced a result. terrace does a GET
 * and reports to terraceInterface. Each call shows BaseModel's loading dialog first and dismisses
 * it in either reply. Results are passed on only when checkBase returns 200, and failures reach no
 * listener.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.MyTeamListResp
import com.zt.slcx.http.entity.TerraceResp

import okhttp3.Call

class MyFlowModel(ctx: Context) : BaseModel(ctx) {
    /**
     * Receives the content of both order queries; set it before either call.
     */
    var myFlowModelInterface: MyFlowInterface? = null
    /**
     * Receives only the content returned by terrace().
     */
    var terraceInterface: TerraceInterface? = null
    fun myFlowOrder(type: String, page: String, limit: String, name: String, stime: String, etime: String) {
        // An empty name drops name, stime and etime together: name "" with stime "a" sends just
        // type, page and limit, so a date range alone never reaches the server.
        val map = if (name.isEmpty()) {
            mapOf("type" to type, "page" to page, "limit" to limit)
        } else {
            mapOf("type" to type, "page" to page, "limit" to limit, "name" to name, "stime" to stime, "etime" to etime)
        }
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://app.example/distribution/api/v1/myOrder", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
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
                    myFlowModelInterface?.result(respToEntity(response, MyTeamListResp::class.java).content)
                }
            }
        })
    }
    /**
     * Takes no arguments and sends a GET with no parameters, unlike the POSTs around it.
     */
    fun terrace() {
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpGet("https://app.example/distribution/api/terrace", object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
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
                // A non-200 result still dismisses the dialog above but leaves terraceInterface
                // uncalled.
                if (checkBase(response) == 200) {
                    terraceInterface?.result(respToEntity(response, TerraceResp::class.java).content)
                }
            }
        })
    }

    fun findMyFlowOrder(type: String, page: String, limit: String, name: String, stime: String, etime: String) {
        // Always sends all six keys, empty strings included, where myFlowOrder would drop the last
        // three for an empty name.
        val map = mapOf("type" to type, "page" to page, "limit" to limit, "name" to name, "stime" to stime, "etime" to etime)
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://app.example/distribution/api/v1/myOrder", map, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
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
                    myFlowModelInterface?.result(respToEntity(response, MyTeamListResp::class.java).content)
                }
            }
        })
    }

    interface MyFlowInterface {
        fun result(resp: MyTeamListResp.Content)
    }
    interface TerraceInterface {
        fun result(resp: TerraceResp.Content)

    }
}
