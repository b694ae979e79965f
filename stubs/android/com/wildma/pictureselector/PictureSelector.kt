// Stand-in for PictureSelector (com.wildma.pictureselector), which no registry serves: only the
// members the app calls. Picking a picture is the device's part; PictureSelectActivity stands in
// for the gallery and hands back the picked picture's path under PICTURE_PATH.
package com.wildma.pictureselector

import android.app.Activity
import android.content.Intent

class PictureSelector private constructor(private val activity: Activity, private val requestCode: Int) {

    companion object {
        const val PICTURE_PATH = "image_Path"

        @JvmStatic
        fun create(activity: Activity?, requestCode: Int) = PictureSelector(activity!!, requestCode)
    }

    /** Asks for one picture, cropped to cropWidth x cropHeight when cut is set. */
    fun selectPicture(cut: Boolean, cropWidth: Int, cropHeight: Int, aspectX: Int, aspectY: Int) {
        // Unlike PictureSelector, this stub ignores cut and the aspect ratio.
        val intent = Intent(activity, PictureSelectActivity::class.java)
            .putExtra(PictureSelectActivity.EXTRA_WIDTH, cropWidth)
            .putExtra(PictureSelectActivity.EXTRA_HEIGHT, cropHeight)
        activity.startActivityForResult(intent, requestCode)
    }
}
