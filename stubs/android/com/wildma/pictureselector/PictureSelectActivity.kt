// Stand-in for PictureSelector's picking screen (com.wildma.pictureselector), in the place of the
// device's gallery: it picks a plain picture of the asked size, saves it as a JPEG and returns
// its path under PictureSelector.PICTURE_PATH.
package com.wildma.pictureselector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import java.io.File
import java.io.FileOutputStream

class PictureSelectActivity : Activity() {

    companion object {
        const val EXTRA_WIDTH = "width"
        const val EXTRA_HEIGHT = "height"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val width = intent.getIntExtra(EXTRA_WIDTH, 200).coerceAtLeast(1)
        val height = intent.getIntExtra(EXTRA_HEIGHT, 200).coerceAtLeast(1)
        val picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.rgb(0x4A, 0x90, 0xE2))
        val file = File(cacheDir, "picked_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().putExtra(PictureSelector.PICTURE_PATH, file.absolutePath))
        finish()
    }
}
