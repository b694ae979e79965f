/*
 * Loads the current user's profile and uploads a new avatar image through the distribution API,
 * reporting success through two optional listeners. userData sends a GET request that carries the
 * token as an Authorization header. When checkBase returns 200, it passes the whole parsed
 * UserInfoResp to userInfoInterface. upLoadPic posts the file as a multipart field. On status 200
 * it shows the raw response text as a message, then calls upLoadAvatarInterface.
 */
package com.zt.slcx.vm.model

import android.content.Context

import com.zt.slcx.base.BaseModel
import com.zt.slcx.http.CallBackUtil
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.http.entity.UserInfoResp

import java.io.File

import okhttp3.Call

class UserModel(ctx: Context) : BaseModel(ctx) {


    var userInfoInterface: UserDataInterface? = null
    var upLoadAvatarInterface: UpLoadAvatarInterface? = null

    fun userData(token: String) {
        // An empty token sends no headers at all; any other value is sent unchanged as the
        // Authorization header.
        OkhttpUtil.okHttpGet("https://api.example/distribution/api/v1/userData", null, if (token == "") null else mapOf("Authorization" to token), object : CallBackUtil.CallBackString() {
            override fun onResponse(response: String) {
                if (checkBase(response) == 200) {
                    userInfoInterface?.result(respToEntity(response,UserInfoResp::class.java))
                }
            }

            // Network failures are ignored: no dialog, message or listener callback follows.
            override fun onFailure(call: Call, e: Exception) {
            }

        })
    }

    fun upLoadPic(file: File) {
        val paramsMap = mapOf(
                "avatar" to file
        )
        // The file goes under the "avatar" key; the dialog is dismissed on both paths, though this
        // method never shows it.
        OkhttpUtil.okHttpUploadMapFile("https://api.example/distribution/api/v1/uploadAvatar", paramsMap, "image", mapOf("" to ""), object :CallBackUtil.CallBackString(){
            override fun onFailure(call: Call, e: Exception) {
                try{
                    if(!activity!!.isFinishing){
                        httpLoadingDialog!!.dismiss()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun onResponse(response: String) {
                try{
                    if(!activity!!.isFinishing){
                        httpLoadingDialog!!.dismiss()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                if(checkBase(response)==200) {
                    showMessage(response)
                    upLoadAvatarInterface?.result()
                }
            }

        })
    }


    interface UserDataInterface {
        fun result(resp: UserInfoResp)
    }

    interface UpLoadAvatarInterface {
        fun result()
    }
}
