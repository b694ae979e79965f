// Stand-in for PictureSelector's PermissionUtils (com.wildma.pictureselector), which no registry
// serves: only the member the app calls.
package com.wildma.pictureselector

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

object PermissionUtils {

    /** True when every permission is granted; otherwise asks for the missing ones and gives false. */
    @JvmStatic
    fun checkPermissionFirst(activity: Activity, requestCode: Int, permissions: Array<String>): Boolean {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return true
        }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        return false
    }
}
