/*
 * Collects the last, real-name step of registration: the user's name, ID number and three ID
 * photos (front, back and hand-held), plus the mobile, code, password, city and terrace ids passed
 * in the launching intent. Tapping a photo opens PictureSelector with that photo's own request
 * code. onActivityResult uses the code to load, recompress and preview the image into the matching
 * file and bitmap fields. Text watchers and photo results both call setButtonClick to restyle the
 * submit button. On submit the inputs are checked, registerStepThree is sent, and its success
 * callback stores the token and moves to the home screen.
 */
package com.zt.slcx.vm

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import com.wildma.pictureselector.PictureSelector
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.constant.Constant
import com.zt.slcx.http.entity.RegisterStepThreeResp
import com.zt.slcx.utils.ActivityCollector
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.RegisterModel
import kotlinx.android.synthetic.main.activity_certification.*
import java.io.File

class CertificationActivity : BaseActivity() {

    private var mobile = ""
    private var code = ""
    private var password = ""
    private var cityId = ""
    private var terraceId = ""
    /**
     * Lazy, so the model is built with this activity on first use, which is the callback
     * assignment in initData.
     */
    private val registerModel: RegisterModel by lazy { RegisterModel(this) }

    /**
     * Each photo is held as a File to upload and a Bitmap to preview; a null file means that photo
     * has not been picked, and submission stops.
     */
    private var zmzFile: File? = null
    private var zmzBitmap: Bitmap? = null
    private var fmzFile: File? = null
    private var fmzBitmap: Bitmap? = null
    private var sczFile: File? = null
    private var sczBitmap: Bitmap? = null

    override fun layoutId(): Int {

        return R.layout.activity_certification
    }

    override fun initData() {

        initWhiteUserBar(v_bar)
        tv_title.text = "实名认证"

        tv_commit.isClickable = false

        // These keys must match the ones the launching screen puts into the intent.
        mobile = getStringExtras("moblie")
        code = getStringExtras("CODE")
        password = getStringExtras("password")
        cityId = getStringExtras("city_id")
        terraceId = getStringExtras("terrace_id")

        // Prefills the mobile field. The request later sends the mobile taken from the intent, so
        // this field only has to be non-empty.
        et_user_mobile.setText(mobile)

        // Success saves the token and mobile before starting HomeActivity, then closes
        // LoginActivity through ActivityCollector and finishes this screen.
        registerModel.registerStepThreeInterface = object : RegisterModel.RegisterStepThreeInterface {
            override fun success(content: RegisterStepThreeResp.Content) {

                SpHelper.saveToken(content.token)
                SpHelper.saveMobile(mobile)
                startActivity(HomeActivity::class.java)
                ActivityCollector.finishActivityClass(LoginActivity::class.java)
                finish()

            }

        }
    }

    override fun initEvent() {

        ly_title_back.setOnClickListener {
            finish()
        }

        // Each picker uses its own request code from Constant so onActivityResult can tell which
        // of the three photos came back; the three calls otherwise pass identical arguments.
        iv_zmz.setOnClickListener {
            PictureSelector
                    .create(activity, Constant.SELECT_REQUEST_ZMZ)
                    .selectPicture(false, 200, 200, 1, 1)
        }

        iv_fmz.setOnClickListener {
            PictureSelector
                    .create(activity, Constant.SELECT_REQUEST_FMZ)
                    .selectPicture(false, 200, 200, 1, 1)
        }

        iv_scz.setOnClickListener {
            PictureSelector
                    .create(activity, Constant.SELECT_REQUEST_SCZ)
                    .selectPicture(false, 200, 200, 1, 1)
        }

        // The name field refreshes only from onTextChanged, while the mobile and ID fields refresh
        // from both onTextChanged and afterTextChanged; setButtonClick only recomputes state, so
        // calling it twice per edit gives the same result.
        et_real_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
              setButtonClick()
            }

        })

        et_user_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setButtonClick()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }
        })

        et_user_id_card.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setButtonClick()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }
        })

        // Checks run in order: ID number, then name and mobile, then all three photos; the first
        // failure shows its toast and stops. setButtonClick does not look at photos, so missing
        // images are caught only here.
        tv_commit.setOnClickListener {

            var id_card = et_user_id_card.getEditText()
            if (id_card.isEmpty()){
                showToast("请填写身份证号")
                return@setOnClickListener
            }

           if (et_real_name.getEditText().isEmpty()||et_user_mobile.getEditText().isEmpty()){
               showToast("请填写完整信息")
               return@setOnClickListener
           }

            if (zmzFile == null || fmzFile == null || sczFile == null) {
                showToast("请上传身份证照片")
                return@setOnClickListener
            }

            // The password is passed twice, and the photos go as a map keyed front_card, back_card
            // and hand_card.
            registerModel.registerStepThree(mobile,code,password,password,cityId,terraceId,
                    et_real_name.getEditText(),
                    id_card,
                    mapOf("front_card" to zmzFile, "back_card" to fmzFile, "hand_card" to sczFile)
            )


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null data intent returns before any photo field or the button state changes.
        if (data == null) {
            return
        }

        // The picked path first becomes the file and is decoded into the preview bitmap. If the
        // path is non-empty, it goes to AppUtils.bitmapToImage with ".jpg" replaced, e.g.
        // /dir/a.jpg becomes /dir/a_compress.jpg, and the returned file replaces the upload file.
        // A path without ".jpg" is left as is by replace, so the original path is passed.
        if (requestCode == Constant.SELECT_REQUEST_ZMZ) {
            var imagePath = data.getStringExtra("image_Path")
            zmzFile = File(imagePath)
            zmzBitmap = AppUtils.getBitmapFromUri(activity, Uri.fromFile(zmzFile))

            if (null != imagePath && "" != imagePath) {
                var temp = imagePath.replace(".jpg", "_compress.jpg")
                zmzFile = AppUtils.bitmapToImage(temp, zmzBitmap)
            }

            iv_card_zm.setImageBitmap(zmzBitmap)
        }

        // Same steps as the front photo, for the back photo and iv_card_fm.
        if (requestCode == Constant.SELECT_REQUEST_FMZ) {
            var imagePath = data.getStringExtra("image_Path")
            fmzFile = File(imagePath)
            fmzBitmap = AppUtils.getBitmapFromUri(activity, Uri.fromFile(fmzFile))
            if (null != imagePath && "" != imagePath) {
                var temp = imagePath.replace(".jpg", "_compress.jpg")
                fmzFile = AppUtils.bitmapToImage(temp, fmzBitmap)
            }

            iv_card_fm.setImageBitmap(fmzBitmap)
        }

        // Same steps again, for the hand-held photo and iv_card_sc.
        if (requestCode == Constant.SELECT_REQUEST_SCZ) {
            var imagePath = data.getStringExtra("image_Path")
            sczFile = File(imagePath)
            sczBitmap = AppUtils.getBitmapFromUri(activity, Uri.fromFile(sczFile))
            if (null != imagePath && "" != imagePath) {
                var temp = imagePath.replace(".jpg", "_compress.jpg")
                sczFile = AppUtils.bitmapToImage(temp, sczBitmap)
            }

            iv_card_sc.setImageBitmap(sczBitmap)
        }

        setButtonClick()
    }

    /**
     * Enables the submit button and gives it the active style only when the name, mobile and ID
     * fields are all non-empty; any empty field falls through to the disabled style.
     */
    public fun setButtonClick() {
        if (et_real_name.getEditText()!=""){
            if (et_user_mobile.getEditText()!=""){
                if (et_user_id_card.getEditText()!=""){
                    tv_commit.isClickable = true
                    tv_commit.setBackgroundResource(R.drawable.bg_login_button_shape_s)
                    return
                }}}

        tv_commit.isClickable = false
        tv_commit.setBackgroundResource(R.drawable.bg_login_button_shape)
    }
}
