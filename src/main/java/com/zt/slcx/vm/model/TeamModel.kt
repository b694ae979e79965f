/*
 * Fetches pages of the user's subordinate order list from the distribution API and hands the
 * parsed content to a registered listener. Both request methods build a form parameter map, show
 * the inherited loading dialog and post to the same endpoint. On either outcome they dismiss the
 * dialog unless the activity is finishing. Only a response whose checkBase status is 200 is parsed
 * into MyTeamListResp and passed to teamListInterface. Failures and other statuses reach no
 * listener.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.MyTeamListResp

import okhttp3.Call

class TeamModel(ctx: Context) : BaseModel(ctx) {

    /**
     * Receives the parsed content; while it is null, the safe call skips both parsing and
     * delivery, so it must be set before the response arrives.
     */
    var teamListInterface: TeamListInterface? = null

    /**
     * Sends the name and date filters only when name is non-empty: name "" yields just type, page
     * and limit, dropping stime and etime; name "x" sends all six keys, even when stime or etime
     * is empty.
     */
    fun mySonOrder(type: String, page: String, limit: String, name: String, stime: String, etime: String){
        val paramsMap : Map<String, String>
        if(name.isEmpty()) {
            paramsMap = mapOf(
                    "type" to type,
                    "page" to page,
                    "limit" to limit
            )
        }else{
            paramsMap = mapOf(
                    "type" to type,
                    "page" to page,
                    "limit" to limit,
                    "name" to name,
                    "stime" to stime,
                    "etime" to etime
            )
        }
        // httpLoadingDialog must be non-null here, since the !! throws before any request is sent
        // otherwise.
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://api.example/distribution/api/v1/mySonOrder", paramsMap, object : CallBackUtil.CallBackString() {
            // A failed request only closes the dialog; no listener is told, so the caller keeps
            // its previous list.
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!activity!!.isFinishing) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity!!.isFinishing) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The dialog is already dismissed at this point, so a non-200 status leaves the
                // screen idle with no callback.
                if (checkBase(response) == 200) {
                    teamListInterface?.result(respToEntity(response, MyTeamListResp::class.java).content)
                }
            }
        })
    }

    /**
     * Unlike mySonOrder, this always sends all six keys, passing empty name, stime or etime values
     * through unchanged.
     */
    fun findMySonOrder(type: String, page: String, limit: String, name: String, stime: String, etime: String){
        val paramsMap = mapOf(
                "type" to type,
                "page" to page,
                "limit" to limit,
                "name" to name,
                "stime" to stime,
                "etime" to etime
        )
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost("https://api.example/distribution/api/v1/mySonOrder", paramsMap, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (!activity!!.isFinishing) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (!activity!!.isFinishing) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    teamListInterface?.result(respToEntity(response, MyTeamListResp::class.java).content)
                }
            }
        })
    }

    interface TeamListInterface {
        fun result(resp: MyTeamListResp.Content)
    }

}
