/*
 * Runs a three-step registration against the distribution API and also fetches the city and
 * platform choices. Each request method builds a form map, shows the shared httpLoadingDialog,
 * sends the request through OkhttpUtil, and dismisses the dialog in both callbacks unless the
 * activity is finishing. A listener is notified only when checkBase on the response body returns
 * 200. Listeners are nullable properties that the caller sets before making the call. If a
 * listener is not set, a successful result is dropped without notice.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.CityTerraceResp
import com.zt.slcx.http.entity.RegisterStepThreeResp
import java.io.File

import okhttp3.Call

class RegisterModel(ctx: Context) : BaseModel(ctx) {
    /**
     * Set this before calling registerStepOne, because success is reached only through a safe call
     * and is skipped when this is null.
     */
    var registerStepOneInterface: RegisterStepOneInterface? = null

    interface RegisterStepOneInterface {
        fun success()
    }

    /**
     * 注册第一步
     */
    fun registerStepOne(mobile: String, code: String, parent_id: String) {
        // LinkedHashMap iterates in insertion order, so the fields are handed over in the order
        // they are put.
        val maps = LinkedHashMap<String, String>()
        maps["mobile"] = mobile
        maps["code"] = code
        maps["parent_id"] = parent_id

        // Precondition: httpLoadingDialog must already be set, otherwise the !! throws before any
        // request is sent.
        httpLoadingDialog!!.show()
        val url = "https://app.example/distribution/api/registerStepOne"
        OkhttpUtil.okHttpPost(url, maps, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    // The catch absorbs anything thrown by this check or by dismiss, so onResponse
                    // still goes on to check the body.
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                // Any value other than 200 ends the callback with no listener call, and the dialog
                // has already been dismissed.
                if (checkBase(response) == 200) {
                    // showMessage gets the raw body before the listener runs, so it is handled
                    // ahead of whatever the next step does.
                    showMessage(response)
                    registerStepOneInterface?.success()
                }
            }
        })
    }

    var registerStepTwoInterface: RegisterStepTwoInterface? = null

    interface RegisterStepTwoInterface {
        fun success()
    }

    /**
     * 注册第二步
     */
    fun registerStepTwo(
        mobile: String,
        code: String,
        password: String,
        repassword: String,
        city_id: String,
        terrace_ids: String,
        parent_id: String
    ) {
        // Step two sends mobile and code again, together with the password pair and the chosen
        // city and platform ids, all as plain string fields.
        val maps = LinkedHashMap<String, String>()
        maps["mobile"] = mobile
        maps["code"] = code
        maps["password"] = password
        maps["repassword"] = repassword
        maps["city_id"] = city_id
        maps["terrace_ids"] = terrace_ids
        maps["parent_id"] = parent_id

        httpLoadingDialog!!.show()
        val url = "https://app.example/distribution/api/registerStepTwo"
        OkhttpUtil.okHttpPost(url, maps, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    showMessage(response)
                    // Like step one, success here carries no data from the response.
                    registerStepTwoInterface?.success()
                }
            }
        })
    }

    var registerStepThreeInterface: RegisterStepThreeInterface? = null

    interface RegisterStepThreeInterface {
        /**
         * Unlike the first two steps, this listener receives the parsed response content.
         */
        fun success(content: RegisterStepThreeResp.Content)
    }

    /**
     * 注册第三步
     */
    fun registerStepThree(
        mobile: String,
        code: String,
        password: String,
        repassword: String,
        city_id: String,
        terrace_ids: String,
        realname: String,
        idCard: String,
        cards: Map<String, File?>
    ) {
        // Here the dialog is shown before the map is built. The request is the same either way,
        // because nothing is sent until okHttpUploadMapFile runs.
        httpLoadingDialog!!.show()
        val url = "https://app.example/distribution/api/registerStepThree"

        val maps = LinkedHashMap<String, String>()
        maps["mobile"] = mobile
        maps["code"] = code
        maps["password"] = password
        maps["repassword"] = repassword
        maps["city_id"] = city_id
        maps["terrace_ids"] = terrace_ids
        maps["realname"] = realname
        maps["idCard"] = idCard

        // A multipart upload of the map fields and the ID photos, each under its card's name.
        OkhttpUtil.okHttpUploadMapFile(url, cards, "image", maps, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    showMessage(response)
                    // The body is parsed into RegisterStepThreeResp only after the 200 check, and
                    // only its content field reaches the listener.
                    registerStepThreeInterface?.success(respToEntity(response, RegisterStepThreeResp::class.java).content)
                }
            }
        })
    }

    var cityTerraceInterface: CityTerraceInterface? = null

    interface CityTerraceInterface {
        fun result(content: CityTerraceResp.Content)
    }

    /**
     * 获取城市和平台
     */
    fun cityTerrace() {
        httpLoadingDialog!!.show()
        val url = "https://app.example/distribution/api/cityTerrace"
        // This is a GET with no parameters, so there is no form map here.
        OkhttpUtil.okHttpGet(url, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call, e: Exception) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try {
                    if (activity?.isFinishing!!.not()) {
                        httpLoadingDialog!!.dismiss()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                if (checkBase(response) == 200) {
                    // No showMessage is called for this lookup. A result of 200 only passes the
                    // parsed content to cityTerraceInterface.
                    cityTerraceInterface?.result(respToEntity(response, CityTerraceResp::class.java).content)
                }
            }
        })
    }

}
