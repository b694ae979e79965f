/*
 * Shows the customer-service page: it fetches the base configuration, keeps the service link and
 * phone number from the reply and loads the service code image, then wires taps to open the link,
 * dial the number or save a snapshot of the code area. The config callback is set in initData
 * before baseConfig is called, because the reply arrives only through that callback. Until the
 * reply comes, kfUrl and kfMobile stay empty, so taps made earlier pass empty strings on.
 */
package com.zt.slcx.vm

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.BaseConfigResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.utils.glide.GlideUtils
import com.zt.slcx.vm.model.ConfigModel

class MyCustomerServiceActivity : BaseActivity() {
    private val configModel by lazy { ConfigModel(this) }

    private var kfUrl = ""
    private var kfMobile = ""

    override fun initData() {
        val bar = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(bar)
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = "我的客服"
        configModel.configInterface = object : ConfigModel.ConfigInterface {
            override fun result(resp: BaseConfigResp.Content) {
                kfUrl = resp.kefu_path
                kfMobile = resp.kefu_mobile
                GlideUtils.loadImage(mContext, findViewById(R.id.iv_code), resp.kefu_code)
            }
        }
        configModel.baseConfig("")
    }

    override fun initEvent() {
        //返回
        findViewById<LinearLayout>(R.id.ly_title_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //点击进入客户url
        findViewById<LinearLayout>(R.id.ly_lxkf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppUtils.openWebView(this@MyCustomerServiceActivity, kfUrl)
            }
        })
        //点击拨打电话
        findViewById<LinearLayout>(R.id.ly_dhkf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppUtils.callPhone(this@MyCustomerServiceActivity, kfMobile)

            }
        })
        //点击保存图片
        findViewById<TextView>(R.id.tv_save_pic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Renders the save area as it looks on screen right now, so the code image must
                // already have loaded to appear in the saved picture.
                val bitmap = createViewBitmap(findViewById<LinearLayout>(R.id.rl_save_view))!!
                //需要获取读写相册权限

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                    saveImageToGallery(activity, bitmap)
                    showToast("图片已保存到本地图库")
                    return
                }
                // When either storage permission is missing, the bitmap just drawn is dropped and
                // only the request is made; this handler does not retry the save.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), TYPE_REQUEST_PERMISSION)


            }
        })
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out: Bitmap.createBitmap throws on a zero width or height. The result is never null
     * despite the nullable return type.
     */
    fun createViewBitmap(v: View): Bitmap? {
        var bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_customer_service
    }

}
