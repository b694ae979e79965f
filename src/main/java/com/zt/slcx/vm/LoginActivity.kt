/*
 * Runs the login screen: it enables the login button only while both mobile and password fields
 * hold text, sends the credentials through LoginModel, and on success stores the token and mobile
 * in SpHelper before opening HomeActivity. On start it skips the form when a mobile and token are
 * already saved. When SpHelper reports the user has not been in before, it asks ConfigModel for
 * the user agreement and shows it in a dialog. Register and forgot-password both open
 * GetMobileCodeActivity, told apart by an activity_type extra.
 */
package com.zt.slcx.vm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.BaseConfigResp
import com.zt.slcx.vm.model.ConfigModel
import com.zt.slcx.vm.model.LoginModel
import com.zt.slcx.widget.UserYszcDialog
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    // Created on first use, so the callback set in initData is attached to the same instance that
    // onClick later calls login on.
    private val loginModel: LoginModel by lazy {
        LoginModel(this)
    }

    private val configModel: ConfigModel by lazy {
        ConfigModel(this)
    }

    var userYszcDialog: UserYszcDialog? = null
    var isFirst = false

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        initWhiteBar(true)
        setButtonClick()
        // Log in automatically with the saved token; the password is not kept
        if (SpHelper.getMobile()!!.length > 0 && SpHelper.getToken()!!.length > 0) {
            startActivity(HomeActivity::class.java)
            finish()
        }
        // The mobile saved here is read from et_mobile when the reply arrives, not taken from the
        // reply itself.
        loginModel.loginInterface = object : LoginModel.LoginInterface {
            override fun result(token: String) {
                SpHelper.saveToken(token)
                SpHelper.saveMobile(getEditText(et_mobile))
                startActivity(HomeActivity::class.java)
                finish()
            }
        }
        // getFirstIn must return a non-null value here, or the !! throws; false leads to the
        // agreement request below.
        isFirst = SpHelper.getFirstIn()!!
        // Shows the agreement text from the config reply in a dialog that stays open when the user
        // touches outside it.
        configModel.configInterface = object : ConfigModel.ConfigInterface {
            override fun result(resp: BaseConfigResp.Content) {
                userYszcDialog = UserYszcDialog(activity, resp.user_deal)
                userYszcDialog!!.setCanceledOnTouchOutside(false)
                userYszcDialog!!.show()
            }
        }
        if (!isFirst) {
            configModel.baseConfig("UPLOAD_USER_DEAL")
        }
    }

    override fun initEvent() {
        tv_login.setOnClickListener(this)
        ly_register.setOnClickListener(this)
        tv_forget_psd.setOnClickListener(this)
        // Both watchers re-run setButtonClick on every edit, keeping the button state in step with
        // the two fields.
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }
        })
        et_psd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }
        })
    }

    // Back is ignored on the login screen
    override fun onBackPressed() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_login -> {
                // Empty fields are checked again on click and stop with a toast before any request
                // is sent.
                if (isEmpty(et_mobile)) {
                    showToast("请输入手机号")
                    return
                }
                if (isEmpty(et_psd)) {
                    showToast("请输入密码")
                    return
                }
                loginModel.login(this, getEditText(et_mobile), getEditText(et_psd))
            }
            R.id.ly_register -> {
                // The activity_type extra is the only difference between the register and
                // find-password flows started in GetMobileCodeActivity.
                var bundle = Bundle()
                bundle.putString("activity_type", "activity_register")
                startActivity(GetMobileCodeActivity::class.java, bundle)
            }
            R.id.tv_forget_psd -> {
                var bundle = Bundle()
                bundle.putString("activity_type", "activity_find_psd")
                startActivity(GetMobileCodeActivity::class.java, bundle)
            }
        }
    }

    // Called once in initData and after each edit; with both fields non-empty the button becomes
    // clickable with the selected background, and with either empty it is made unclickable with
    // the plain background.
    fun setButtonClick() {
        if (getEditText(et_mobile) != "" && getEditText(et_psd) != "") {
            tv_login.isClickable = true
            tv_login.setBackgroundResource(R.drawable.bg_login_button_shape_s)
        } else if (!isEmpty(et_mobile) && !isEmpty(et_psd)) {

        } else {
            tv_login.isClickable = false
            tv_login.setBackgroundResource(R.drawable.bg_login_button_shape)
        }
    }

}
