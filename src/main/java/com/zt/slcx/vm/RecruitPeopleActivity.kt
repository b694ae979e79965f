/*
 * Shows the user's recruitment page: a barcode built from a path that InviteModel delivers, plus a
 * partly masked phone number. The callback must be set before sharePath() is called so the result
 * has somewhere to go. The save button turns the page's content view into a bitmap and writes it
 * to the gallery once storage permissions are held.
 */
package com.zt.slcx.vm

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.InviteModel
import kotlinx.android.synthetic.main.activity_recruit_people.*

class RecruitPeopleActivity : BaseActivity() {

    private var codeBitmap: Bitmap?=null
    private val inviteModel by lazy { InviteModel(this) }

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "我要招新"
        // When the model returns its path, the path is encoded as a barcode image and kept in
        // codeBitmap as well as being shown.
        inviteModel.inviteInterface = object :InviteModel.InviteInterface{
            override fun result(path: String) {
                codeBitmap = AppUtils.createBarcode(path)
                iv_code.setImageBitmap(codeBitmap)
            }
        }
        inviteModel.sharePath()
        // Keeps the first three and the last characters from index 7 on, so an 11-digit number
        // like 13812345678 shows as 138****5678. The stored mobile must be non-null and at least 7
        // characters long.
        tv_mobile.text =SpHelper.getMobile()!!.substring(0,3)+ "****"+SpHelper.getMobile()!!.substring(7,SpHelper.getMobile()!!.length)
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener({
            finish()
        })
        tv_save_pic.setOnClickListener({
            // The bitmap is drawn before the permission check, so it is also drawn on taps that
            // only end up asking for permission.
            val saBitmap = createViewBitmap(findViewById(R.id.rl_save_view))!!
            //下面两个权限判断是否有读写的权限
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // If either permission is missing, this tap only asks for both, and nothing is
                // saved until the button is pressed again.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    TYPE_REQUEST_PERMISSION
                )
            }else{
                saveImageToGallery(activity, saBitmap)
                showToast("图片已保存到本地图库")
            }
        })
    }
    // Draws the view at its current laid-out size into a new ARGB_8888 bitmap, so the view needs a
    // non-zero width and height when this is called.
    fun createViewBitmap(v: View): Bitmap? {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }
    override fun layoutId(): Int {
        return R.layout.activity_recruit_people
    }
}
