/*
 * Runs one phone-verification screen for three flows, chosen by the "activity_type" extra:
 * register, forgotten password and setting a withdrawal password. initData sets the title, the
 * code type sent with the SMS request and the success callbacks of three models. initEvent wires
 * the buttons and text watchers. Sending a code goes through sendCodeModel, whose success starts a
 * 60-second resend countdown. The next-step button checks the input and passes the mobile and code
 * to registerModel or forgetPsdModel, whose success opens the next screen with those values in a
 * Bundle.
 */
package com.zt.slcx.vm

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.utils.CBaseDialog
import com.zt.slcx.vm.model.ForgetPsdModel
import com.zt.slcx.vm.model.RegisterModel
import com.zt.slcx.vm.model.SendCodeModel

class GetMobileCodeActivity : BaseActivity() {
    /**
     * Stays empty if the extra matches none of the three flows. Then no title is set, codeType
     * stays "reg", and the next-step button reaches no model call.
     */
    var activityType:String=""

    /**
     * Each model is built on first use and bound to this activity. The callback assignments in
     * initData therefore create all three models.
     */
    private val sendCodeModel:SendCodeModel by lazy { SendCodeModel(this) }
    private val registerModel:RegisterModel by lazy { RegisterModel(this) }
    private val forgetPsdModel:ForgetPsdModel by lazy { ForgetPsdModel(this) }

    /**
     * Only the register flow checks this flag. The next-step button reads it, and setChooseState
     * toggles it.
     */
    var isAgreement=false

    /**
     * Passed as the type argument of sendCode. initData replaces it with "reg", "modify" or
     * "set_pay_pass" for the three flows.
     */
    private var codeType:String?="reg"
    /**
     * Keeps the running countdown so it can be cancelled before a restart and in onDestroy.
     */
    private var timer: CountDownTimer? = null

    override fun layoutId(): Int {
        return R.layout.activity_forget_psd
    }

    override fun initData() {
        initWhiteBar(true)

        activityType=getStringExtras("activity_type")

        // The agreement row starts hidden and is shown only in the register branch below.
        findViewById<LinearLayout>(R.id.iv_reg_priv_layout).visibility=View.GONE
        if(activityType=="activity_register"){
            findViewById<TextView>(R.id.tv_type).text="注册账号"
            codeType="reg"


            findViewById<LinearLayout>(R.id.iv_reg_priv_layout).visibility=View.VISIBLE
        }else if(activityType=="activity_find_psd"){
            findViewById<TextView>(R.id.tv_type).text="忘记密码"
            codeType="modify"
        }else if(activityType=="activity_pay_psd"){
            findViewById<TextView>(R.id.tv_type).text="设置提现密码"
            codeType="set_pay_pass"
        }


        // A new countdown starts only after the send request reports success.
        sendCodeModel.sendCodeInterface = object : SendCodeModel.SendCodeInterface{
            override fun success() {
                startGetCode()
            }
        }

        // The mobile and code are read from the fields when this callback fires, under the keys
        // "moblie" and "CODE".
        registerModel.registerStepOneInterface = object :RegisterModel.RegisterStepOneInterface{
            override fun success() {
                var bundle=Bundle()
                bundle.putString("moblie",getEditText(findViewById(R.id.et_mobile)))
                bundle.putString("CODE",getEditText(findViewById(R.id.et_code)))
                startActivity(RegisterActivity::class.java,bundle)
                // Only the two non-register flows match this test, so the register path keeps this
                // screen in the back stack.
                if (activityType=="activity_find_psd"||activityType=="activity_pay_psd"){
                    finish()
                }
            }

        }

        forgetPsdModel.forgetPsStepOneInterface = object : ForgetPsdModel.ForgetPsStepOneInterface{
            override fun success() {
                var bundle=Bundle()
                bundle.putString("moblie",getEditText(findViewById(R.id.et_mobile)))
                bundle.putString("CODE",getEditText(findViewById(R.id.et_code)))
                // Also forwards codeType, so the next screen can tell the "modify" flow from the
                // "set_pay_pass" flow.
                bundle.putString("codeType",codeType)
                startActivity(ForgetPsdActivity::class.java,bundle)
                if (activityType=="activity_find_psd"||activityType=="activity_pay_psd"){
                    finish()
                }
            }

        }

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ly_choose_agreement).setOnClickListener {
            setChooseState()
        }
        findViewById<TextView>(R.id.tv_agreement_details).setOnClickListener {
            startActivity(AgreementActivity::class.java)
        }

        // Both watchers re-evaluate the next-step button on every keystroke in either field.
        findViewById<EditText>(R.id.et_mobile).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setButtonClick()
            }

        })
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setButtonClick()
            }

        })

        // Checks run in order: mobile, then code, then the agreement for register only. The first
        // failure shows a toast and stops.
        findViewById<TextView>(R.id.tv_next_step).setOnClickListener {
            if (isEmpty(findViewById(R.id.et_mobile))) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            if (isEmpty(findViewById(R.id.et_code))) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            if (activityType=="activity_register"&&!isAgreement) {
                showToast("请点击已阅读并同意")
                return@setOnClickListener
            }

            if(activityType=="activity_register"){
                registerModel.registerStepOne(getEditText(findViewById(R.id.et_mobile)),getEditText(findViewById(R.id.et_code)),"")
            }else if(activityType=="activity_find_psd"){
                // For both password flows, the activityType string itself is passed as the third
                // argument.
                forgetPsdModel.modifyPassStepOne(getEditText(findViewById(R.id.et_mobile)),getEditText(findViewById(R.id.et_code)),"activity_find_psd")
            }else if(activityType=="activity_pay_psd"){
                forgetPsdModel.modifyPassStepOne(getEditText(findViewById(R.id.et_mobile)),getEditText(findViewById(R.id.et_code)),"activity_pay_psd")
            }
        }


        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            if (isEmpty(findViewById(R.id.et_mobile))) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            // Only non-null values are ever assigned to codeType, so the !! does not throw.
            sendCodeModel.sendCode(getEditText(findViewById(R.id.et_mobile)), codeType!!)
        }
    }

    /**
     * Flips isAgreement and swaps the check icon. Switching it on also shows a confirmation dialog
     * whose callback does nothing.
     */
    private fun setChooseState(){
        if (isAgreement){
            isAgreement=false
            findViewById<ImageView>(R.id.iv_agreement).setImageResource(R.mipmap.icon_choose_n)
        }else if(!isAgreement){
            isAgreement=true
            CBaseDialog.showAlertDialogWithContent(this,
                "您已详细阅读并同意注册隐私条款",
                false,object : CBaseDialog.BaseDialogResultCallBack {
                    override fun resultCallBack(result: String?) {
                    }
                })


            findViewById<ImageView>(R.id.iv_agreement).setImageResource(R.mipmap.icon_choose_s)
        }
    }

    /**
     * Enables and highlights the next-step button when both fields hold text, and otherwise
     * disables it. For example, a filled mobile with an empty code fails the first test and hits
     * the second branch.
     */
    fun setButtonClick(){
        if (getEditText(findViewById(R.id.et_mobile))!=""&&getEditText(findViewById(R.id.et_code))!=""){
            findViewById<TextView>(R.id.tv_next_step).setClickable(true)
            findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.bg_login_button_shape_s)
            return
        }
        if (isEmpty(findViewById<EditText>(R.id.et_mobile))||isEmpty(findViewById<EditText>(R.id.et_code))){
            findViewById<TextView>(R.id.tv_next_step).setClickable(false)
            findViewById<TextView>(R.id.tv_next_step).setBackgroundResource(R.drawable.bg_login_button_shape)
            return
        }
    }


    /*获取验证码-60秒倒计时*/
    private fun startGetCode(){
        // Starts a fresh 60 s countdown ticking once per second, in place of any earlier one.
        // The label shows whole seconds left, e.g. 59999 ms shows "重获(59)". It is cancelled when
        // the activity is destroyed.
        timer?.cancel()
        timer=object : CountDownTimer(60000,1000){
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_send_code).setClickable(false)
                findViewById<TextView>(R.id.tv_send_code).setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.tv_send_code).text="重获(${millisUntilFinished/1000})"

            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_send_code).setClickable(true)
                findViewById<TextView>(R.id.tv_send_code).setTextColor(Color.parseColor("#FF15D164"))
                findViewById<TextView>(R.id.tv_send_code).text="获取验证码"
            }
        }.apply { start() }
    }

    /**
     * Cancelling here stops pending ticks from updating the send-code label after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        Log.d("=========","======================================")
    }
}
