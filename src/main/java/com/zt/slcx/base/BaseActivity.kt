package com.zt.slcx.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import com.gyf.immersionbar.ImmersionBar
import com.zt.slcx.utils.ActivityCollector
import com.zt.slcx.utils.BaseToast
import java.io.File
import java.io.FileOutputStream

/**
 * Base of every screen: sets the layout from layoutId(), then runs initData() and initEvent().
 */
abstract class BaseActivity : FragmentActivity() {

    /**
     * This is the same object as this, for listeners where this means the listener.
     */
    val activity: Activity = this

    val mContext: Context = this

    /** Request code for the storage permissions asked before saving a picture. */
    val TYPE_REQUEST_PERMISSION = 100

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here and removed in onDestroy, so the collector holds exactly the screens that are
        // created and not yet destroyed.
        ActivityCollector.addActivity(this)
        // initData and initEvent run only after the layout is set, so they can reach its views.
        setContentView(layoutId())
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    /** White status bar with dark (true) or light icons. */
    fun initWhiteBar(darkFont: Boolean) {
        // 0.2f is how much ImmersionBar darkens the bar on devices that cannot show dark icons.
        ImmersionBar.with(this).statusBarDarkFont(darkFont, 0.2f).init()
    }

    /** White status bar drawn by the layout's own bar view. */
    fun initWhiteUserBar(bar: View) {
        ImmersionBar.with(this).statusBarView(bar).statusBarDarkFont(true, 0.2f).init()
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty.
     */
    fun EditText.getEditText(): String = text.toString().trim()

    fun EditText.isEmpty(): Boolean = getEditText().isEmpty()

    // the JVM names keep these apart from the two extensions above, which compile to the same signatures
    @JvmName("textOf")
    fun getEditText(editText: EditText): String = editText.getEditText()

    @JvmName("isEmptyText")
    fun isEmpty(editText: EditText): Boolean = editText.isEmpty()

    /** The extra as text; a missing one reads "null". */
    fun getStringExtras(key: String): String {
        val value: String? = intent.getStringExtra(key)
        return value.toString()
    }

    /**
     * Gives 0 when the extra is missing, which cannot be told apart from a passed 0.
     */
    fun getIntExtras(key: String): Int = intent.getIntExtra(key, 0)

    fun showToast(msg: String) {
        BaseToast.showToast(this, msg)
    }

    fun startActivity(cls: Class<*>) {
        startActivity(cls, null)
    }

    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(intentOf(cls, bundle))
    }

    /** Writes the picture into the public Pictures folder and tells the media scanner. */
    fun saveImageToGallery(context: Context, bitmap: Bitmap) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // The millisecond timestamp in the name keeps repeated saves from overwriting each other.
        val file = File(dir, "slcx_${System.currentTimeMillis()}.jpg")
        // Saved at JPEG quality 90; use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Without this broadcast the gallery would not list the new file until its next scan.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
