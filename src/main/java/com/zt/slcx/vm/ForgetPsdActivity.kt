/*
 * Lets the user set a new password after a verification-code step, or, when codeType is
 * "modify_pay_pass", change the pay password by also entering the old one. initData reads the
 * launch extras that choose the mode and registers the success callback. initEvent wires the
 * inputs. The sure button checks the fields and then hands the values to ForgetPsdModel, whose
 * success callback closes the screen.
 */
package com.zt.slcx.vm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.vm.model.ForgetPsdModel
import kotlinx.android.synthetic.main.activity_set_forget_psd.*

class ForgetPsdActivity :BaseActivity(){
    // Built lazily, so the model receives this activity only on first use.
    private val forgetPsdModel: ForgetPsdModel by lazy { ForgetPsdModel(this) }
    // These hold launch extras, defaulting to "" so later comparisons and calls never see null.
    private var mobile = ""
    private var code = ""
    private var codeType = ""
    override fun layoutId(): Int=R.layout.activity_set_forget_psd
    override fun initData() {
        initWhiteBar(true)
        // The key "moblie" must match the key the launching screen puts, character for character.
        mobile = getStringExtras("moblie")
        code = getStringExtras("CODE")
        codeType = getStringExtras("codeType")
        // Pay mode shows the old-password field and the forgot link; other modes only hide the
        // link and leave et_old_psd as the layout sets it.
        if(codeType == "modify_pay_pass"){
            iv_forget_password.visibility = View.VISIBLE
            et_old_psd.visibility = View.VISIBLE
            iv_title_text.text = "修改提现密码"
        }else{
            iv_forget_password.visibility = View.GONE
        }
        // This is registered here, before any click can send a request, so every successful
        // request finishes the screen.
        forgetPsdModel.forgetPsStepTwoInterface = object:ForgetPsdModel.ForgetPsStepTwoInterface{
            override fun success() {
                finish()
            }

        }
    }

    override fun initEvent() {
        ly_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        et_psd.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // Each edit in either field re-evaluates the button state.
               setButtonClick()
            }
        })
        et_psd_again.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButtonClick()
            }
        })
        iv_forget_password.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("activity_type","activity_pay_psd")
                // The forgot link starts a code-based reset by passing activity_type
                // "activity_pay_psd".
                startActivity(GetMobileCodeActivity::class.java,bundle)
            }
        })
        tv_sure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order and stop at the first toast; for example "abc" (3
                // characters) gets the length message.
                if(et_psd.text.toString().length<6){
                    showToast("密码长度不少于6位")
                }else if(isEmpty(et_psd)){
                    showToast("请输入密码")
                }else if(isEmpty(et_psd_again)){
                    showToast("请再次输入密码")
                }else{
                    // Pay mode sends old, new and repeated passwords; otherwise the mobile number
                    // and code from the extras go along with codeType.
                    if(codeType == "modify_pay_pass"){
                        if(isEmpty(et_old_psd)){
                            showToast("请输入原密码")
                        }else if(et_old_psd.text.toString().length < 6){
                            showToast("原密码长度不少于6位")
                        }else{
                            forgetPsdModel.modifyPayPassword(et_old_psd.text.toString(),et_psd.text.toString(),et_psd_again.text.toString())
                        }
                    }else{
                        forgetPsdModel.modifyPassStepTwo(mobile,code,getEditText(et_psd),getEditText(et_psd_again),codeType)
                    }


                }
            }
        })

    }
    // With both fields non-empty the button becomes clickable and uses the _s background; if
    // either is empty it is disabled.
    fun setButtonClick(){
        if (getEditText(et_psd) != "" && getEditText(et_psd_again) != "") {
            tv_sure.isClickable = true
            tv_sure.setBackgroundResource(R.drawable.bg_login_button_shape_s)
        } else if(isEmpty(et_psd_again) || isEmpty(et_psd)){
            tv_sure.isClickable = false
            tv_sure.setBackgroundResource(R.drawable.bg_login_button_shape)
        }
    }
}
