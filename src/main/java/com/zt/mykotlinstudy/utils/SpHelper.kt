package com.zt.mykotlinstudy.utils

import com.zt.slcx.AppApplication
import com.zt.slcx.constant.Constant

/**
 * The signed-in user's saved data (token, mobile, password) and the first-run flag, kept under
 * the Constant keys in the app's preference file.
 */
object SpHelper {

    private val preferences get() = AppApplication.myPreferenceHelper!!

    @JvmStatic
    fun saveToken(token: String) = preferences.putString(Constant.TOKEN, token)

    @JvmStatic
    fun getToken(): String? = preferences.getString(Constant.TOKEN, "")

    @JvmStatic
    fun saveMobile(mobile: String) = preferences.putString(Constant.MOBILE, mobile)

    @JvmStatic
    fun getMobile(): String? = preferences.getString(Constant.MOBILE, "")

    @JvmStatic
    fun savePsd(password: String) = preferences.putString(Constant.PASSWORD, password)

    @JvmStatic
    fun getPsd(): String? = preferences.getString(Constant.PASSWORD, "")

    /** Set once the user has agreed to the user agreement shown on the first start. */
    @JvmStatic
    fun saveFirstIn(agreed: Boolean) = preferences.putBoolean(Constant.FIRST_IN, agreed)

    @JvmStatic
    fun getFirstIn(): Boolean? = preferences.getBoolean(Constant.FIRST_IN, false)

    /** Forgets the signed-in user; the first-run agreement stays given. */
    @JvmStatic
    fun clearSp() {
        preferences.remove(Constant.TOKEN)
        preferences.remove(Constant.MOBILE)
        preferences.remove(Constant.PASSWORD)
    }
}
