/*
 * Fetches leaderboard data from a remote distribution API and passes each parsed result to a
 * listener held in one of two fields. Each request method shows the inherited loading dialog and
 * sends a GET or a form POST through OkhttpUtil. Its callback first dismisses the dialog, then
 * checks the body with checkBase. Only when that returns 200 does it parse the body with
 * respToEntity and pass its content on. The four ranking calls all report through
 * rankListInterface, while the platform list reports through terraceInterface. A listener must be
 * assigned before the response arrives, because the callback reads the field at that moment and a
 * null listener drops the result.
 */
package com.zt.slcx.vm.model

import android.content.Context
import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.RankListResp
import com.zt.slcx.http.entity.TerraceResp
import okhttp3.Call

/***
 * desc: 排行榜
 */
class RankModel(ctx: Context) : BaseModel(ctx) {

    /**
     * Receives the parsed platform list from terrace(). It is read when the response arrives, not
     * when the request starts.
     */
    var terraceInterface: TerraceInterface? = null
    /**
     * Shared by rankList, rankYJList, rankHYList and rankPTList. Each result reaches this same
     * listener with nothing marking which request produced it.
     */
    var rankListInterface: RankListInterface? = null

    // 排行榜平台列表
    fun terrace() {
        // Shown before the request starts, and each callback path below dismisses it. The !!
        // throws if the field is null.
        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpGet("https://api.example/distribution/api/terrace", object : CallBackUtil.CallBackString() {
            // On failure only the dialog is dismissed. terraceInterface is not called, so the
            // listener gets no result for this request.
            override fun onFailure(call: Call, e: Exception) {
                try {
                    httpLoadingDialog!!.dismiss()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    // The isFinishing check skips dismissing on a closing activity. If activity is
                    // null, the !! throws a NullPointerException, which the catch absorbs, so the
                    // status check below still runs.
                    if (!activity?.isFinishing!!) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Any status other than 200 from checkBase ends here with no callback. With 200,
                // the whole body is converted to TerraceResp and only its content is forwarded.
                if (checkBase(response) == 200)
                    terraceInterface?.result(respToEntity(response, TerraceResp::class.java).content)
            }
        })
    }

    // 排行榜(通用)
    fun rankList(terrace_name: String, type: String, stime: String) {
        // Keys are the server's field names. All three are always sent, even when a value is an
        // empty string.
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["terrace_name"] = terrace_name
        paramsMap["type"] = type
        paramsMap["stime"] = stime

        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost(
            "https://api.example/distribution/api/v1/mySonOrderSort",
            paramsMap,
            object : CallBackUtil.CallBackString() {
                // Failure dismisses the dialog but does not call rankListInterface, so the
                // listener receives nothing for this request.
                override fun onFailure(call: Call, e: Exception) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The body is parsed as RankListResp, the same type the other three ranking
                    // calls use.
                    if (checkBase(response) == 200)
                        rankListInterface?.result(
                            respToEntity(
                                response,
                                RankListResp::class.java
                            ).content
                        )
                }
            })
    }

    // 排行榜(佣金排行)
    fun rankYJList(stime: String, etime: String) {
        // Unlike rankList, this request bounds the period with both stime and etime and sends no
        // platform name.
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["stime"] = stime
        paramsMap["etime"] = etime

        httpLoadingDialog!!.show()
        OkhttpUtil.okHttpPost(
            "https://api.example/distribution/api/v1/myTeamOrderSort",
            paramsMap,
            object : CallBackUtil.CallBackString() {
                override fun onFailure(call: Call, e: Exception) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (checkBase(response) == 200)
                        rankListInterface?.result(
                            respToEntity(
                                response,
                                RankListResp::class.java
                            ).content
                        )
                }
            })
    }

    // 排行榜(人数排行)
    fun rankHYList(stime: String, etime: String) {
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["stime"] = stime
        paramsMap["etime"] = etime

        httpLoadingDialog!!.show()
        // Same flow as rankYJList, with only the endpoint differing. The result also goes to
        // rankListInterface.
        OkhttpUtil.okHttpPost(
            "https://api.example/distribution/api/v1/myTeamUserSort",
            paramsMap,
            object : CallBackUtil.CallBackString() {
                override fun onFailure(call: Call, e: Exception) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (checkBase(response) == 200)
                        rankListInterface?.result(
                            respToEntity(
                                response,
                                RankListResp::class.java
                            ).content
                        )
                }
            })
    }

    // 排行榜(平台排行)
    fun rankPTList(stime: String, etime: String) {
        val paramsMap: MutableMap<String, String> = mutableMapOf()
        paramsMap["stime"] = stime
        paramsMap["etime"] = etime

        httpLoadingDialog!!.show()
        // Same parameters and flow as rankYJList and rankHYList, with a different endpoint and the
        // same shared listener.
        OkhttpUtil.okHttpPost(
            "https://api.example/distribution/api/v1/terraceTeamOrderSort",
            paramsMap,
            object : CallBackUtil.CallBackString() {
                override fun onFailure(call: Call, e: Exception) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }

                override fun onResponse(response: String) {
                    try {
                        if (!activity?.isFinishing!!) {
                            httpLoadingDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (checkBase(response) == 200)
                        rankListInterface?.result(
                            respToEntity(
                                response,
                                RankListResp::class.java
                            ).content
                        )
                }
            })
    }

    /**
     * Implemented by the caller and assigned to terraceInterface. result runs inside the
     * OkhttpUtil response callback.
     */
    interface TerraceInterface {
        fun result(resp: TerraceResp.Content)
    }

    /**
     * One listener type serves all four ranking requests, since each delivers
     * RankListResp.Content.
     */
    interface RankListInterface {
        fun result(resp: RankListResp.Content)
    }
}
