/*
 * Thin wrapper over one private SharedPreferences file. Writes go through apply(), which updates
 * the in-memory values at once and saves them to disk in the background.
 */
package com.zt.slcx.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences file named by PREFERENCE_NAME when the helper is made.
 */
class PreferenceHelper(context: Context) {

    companion object {
        @JvmField
        var PREFERENCE_NAME = "preference"
    }

    /**
     * The name is read only here, so changing PREFERENCE_NAME later affects only helpers made
     * afterwards.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
