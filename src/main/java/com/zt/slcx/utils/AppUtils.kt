package com.zt.slcx.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import java.io.File
import java.io.FileOutputStream

/**
 * PAGE_SIZE must equal the page size the screens request, because moveToPosition uses it to find
 * the first row of a page.
 */
object AppUtils {

    /** Rows per page in every paged list of the app. */
    private const val PAGE_SIZE = 16

    /** Longest side of a picked picture once compressed. */
    private const val MAX_PICTURE_SIDE = 1024

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun spToPx(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    /** Decodes the picture, scaled down by powers of two until it fits MAX_PICTURE_SIDE. */
    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        // Reads only the size, with no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Example: a 4000×3000 picture needs sample 4, because 4000/4 = 1000 ≤ 1024, and decodes
        // at about 1000×750. If the size was unreadable, outWidth is -1 and the sample stays 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_PICTURE_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // Null when the stream cannot be opened or the picture cannot be decoded.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** Saves the bitmap as a JPEG at path; null when there is no bitmap. */
    fun bitmapToImage(path: String, bitmap: Bitmap?): File? {
        if (bitmap == null) {
            return null
        }
        val file = File(path)
        // Saved at JPEG quality 80; a file already at path is overwritten.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }

    /** Opens the address in the browser. */
    fun openWebView(context: Context, url: String) {
        try {
            // With no app to open the link, a toast is shown instead of a crash.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            BaseToast.showToast(context, "无法打开链接")
        }
    }

    /** Opens the dialer with the number filled in. */
    fun callPhone(context: Context, phone: String) {
        // ACTION_DIAL needs no call permission; the user still presses call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /** Shows the list, or the empty notice when the first page has no rows. */
    fun showContentView(layout: PullToRefreshLayout, page: Int, size: Int) {
        // A later page with no rows leaves the list shown.
        layout.showEmpty(page == 1 && size == 0)
    }

    /** After a rebuilt list: the top for the first page, else the first row of the newest page. */
    fun moveToPosition(manager: LinearLayoutManager, recyclerView: RecyclerView, size: Int, page: Int) {
        // Examples: page 3 with 40 rows gives min(32, 39) = 32; page 1 gives 0; an empty list
        // gives -1, raised to 0.
        val position = minOf((page - 1) * PAGE_SIZE, size - 1).coerceAtLeast(0)
        manager.scrollToPositionWithOffset(position, 0)
        recyclerView.requestLayout()
    }

    /** QR code of the text, black on white. */
    fun createBarcode(content: String): Bitmap {
        val size = 400
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // Pixel i is column i % size and row i / size, the row-major order createBitmap expects.
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /** Wraps HTML text into a page that fits the phone's width. */
    fun getHtmlData(body: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<style>img{max-width:100%;height:auto;} body{word-wrap:break-word;}</style></head>" +
            "<body>$body</body></html>"
}
