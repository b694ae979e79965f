package com.zt.mykotlinstudy.utils

import com.zt.slcx.AppApplication
import com.zt.slcx.constant.Constant

/**
 * The signed-in user's saved data (token, mobile) and the first-run flag, kept under the Constant
 * keys in the app's preference file. The password is not kept.
 */
object SpHelper {

    /**
     * Read again on each call; it throws if the application has not yet set myPreferenceHelper.
     */
    private val preferences get() = AppApplication.myPreferenceHelper!!

    @JvmStatic
    fun saveToken(token: String) = preferences.putString(Constant.TOKEN, token)

    /**
     * Gives "" when no token is saved, and OkhttpUtil then sends no Authorization header.
     */
    @JvmStatic
    fun getToken(): String? = preferences.getString(Constant.TOKEN, "")

    @JvmStatic
    fun saveMobile(mobile: String) = preferences.putString(Constant.MOBILE, mobile)

    @JvmStatic
    fun getMobile(): String? = preferences.getString(Constant.MOBILE, "")

    /** Set once the user has agreed to the user agreement shown on the first start. */
    @JvmStatic
    fun saveFirstIn(agreed: Boolean) = preferences.putBoolean(Constant.FIRST_IN, agreed)

    /**
     * Gives false until the agreement is given; the shown helper never returns null here.
     */
    @JvmStatic
    fun getFirstIn(): Boolean? = preferences.getBoolean(Constant.FIRST_IN, false)

    /** Forgets the signed-in user (and a password kept by an earlier version); the agreement stays given. */
    @JvmStatic
    fun clearSp() {
        preferences.remove(Constant.TOKEN)
        preferences.remove(Constant.MOBILE)
        preferences.remove(Constant.PASSWORD)
    }
}
