/*
 * Shows the user's real-name verification details: name, mobile and the front, back and hand-held
 * card images. initData sets the UserModel callback before calling userData, so the reply fills
 * these views; the title bar back button finishes the activity.
 */
package com.zt.slcx.vm

import android.view.View
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.UserInfoResp
import com.zt.slcx.utils.glide.GlideUtils
import com.zt.slcx.vm.model.UserModel
import kotlinx.android.synthetic.main.activity_my_authentication_info.*

class MyAuthenticationInfoActivity : BaseActivity() {

    private val userModel: UserModel by lazy {
        UserModel(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_authentication_info
    }

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "实名认证信息"
        userModel.userInfoInterface = object : UserModel.UserDataInterface {
            override fun result(resp: UserInfoResp) {
                var user = resp.content.user
                tv_real_name.text = user.realname
                tv_mobile.text = user.mobile
                GlideUtils.loadImage(mContext, iv_zmz, user.front_card)
                GlideUtils.loadImage(mContext, iv_fmz, user.back_card)
                GlideUtils.loadImage(mContext, iv_scz, user.hand_card)
            }
        }
        // Requested only after the callback is assigned, so the reply finds a handler.
        userModel.userData("")
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

}
