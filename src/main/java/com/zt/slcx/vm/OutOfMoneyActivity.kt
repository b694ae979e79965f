/*
 * Withdrawal screen. It shows the balance passed in under the "MONEY" extra and lets the user
 * enter an amount and an account, then checks the input and asks for a password in a dialog before
 * submitting through OutMoneyModel. Replies come back through callback interfaces that initData
 * assigns before it requests any data. A completed withdrawal closes the screen, and the user-info
 * reply fills in the account name.
 */
package com.zt.slcx.vm

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.UserInfoResp
import com.zt.slcx.utils.CBaseDialog
import com.zt.slcx.vm.model.OutMoneyModel
import com.zt.slcx.vm.model.UserModel
import kotlinx.android.synthetic.main.activity_out_of_money.*

class OutOfMoneyActivity : BaseActivity() {

    // Built on first access with this activity. initData sets its callbacks before any click can
    // trigger a submit.
    internal  val outMoneyModel: OutMoneyModel by lazy { OutMoneyModel(this) }
    private  val userModel :UserModel by lazy { UserModel(this) }
    // Balance text from the intent extra. The withdraw-all button copies it verbatim into the
    // amount field.
    private  var money :String= ""

    override fun layoutId(): Int {
        return R.layout.activity_out_of_money
    }

    override fun initEvent() {
        tv_txjl.setOnClickListener (View.OnClickListener {
            startActivity(OutMoneyRuleActivity::class.java)
        })
        ly_back.setOnClickListener{
           finish()
        }
        tv_all_out.setOnClickListener{
            et_out_money.setText(money)
        }
        tv_tx.setOnClickListener{
            // The password status request goes out on every tap, before and regardless of the
            // field checks below.
            outMoneyModel.getPayPasswordStatus()
            if (isEmpty(et_out_money)){
                showToast("请输入提现金额")
            }else{
                // Every occurrence of the unit character is removed, so "12.5元" becomes "12.5".
                var moneyS = et_out_money.text.toString().replace("元","")
                // the amount is compared as a number, so ".5" passes and "00" does not
                if ((moneyS.toDoubleOrNull() ?: 0.0) <= 0){
                    showToast("提现金额必须大于0")
                }else{
                    // Checks run in the order amount, name, account, and only the first failure is
                    // shown.
                    if (isEmpty(et_zfb_name)){
                        showToast("请输入支付宝用户名")
                    }else if(isEmpty(et_zfb)){
                        showToast("请输入支付宝账号")
                    }else{
                        // The submit only happens inside the dialog callback, with the stripped
                        // amount and the typed password.
                        CBaseDialog.showInputDialogWithTitle(
                            this,
                            "请输入提现密码"
                        ) { inputText ->
                            outMoneyModel.subWithdrawal(moneyS,getEditText(et_zfb_name),getEditText(et_zfb),inputText)
                        }
                    }
                }
            }

        }
        tv_kf.setOnClickListener{
            startActivity(MyCustomerServiceActivity::class.java)
        }
    }

    override fun initData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        money = getStringExtras("MONEY")
        tv_money.text = money
        et_out_money.hint = "可提现金额" + money
        // The name field cannot be focused or edited, so its text comes only from the user info
        // reply.
        et_zfb_name.isFocusable=false
        et_zfb_name.isEnabled =false
        // A withdrawal result closes this screen.
        outMoneyModel.outMoneyInterface = object : OutMoneyModel.OutMoneyInterface{
            override fun result() {
                finish()
            }

        }
        userModel.userInfoInterface = object : UserModel.UserDataInterface{
            override fun result(resp: UserInfoResp) {
               et_zfb_name.setText(resp.content.user.realname)
            }
        }
        outMoneyModel.payPasswordInterface = object : OutMoneyModel.PayPasswordInterface{
            override fun result(resp: String) {
                if (resp == "success"){
                }
            }
        }
        // Requests user info after the callbacks are in place. The reply fills the name field.
        userModel.userData("")
    }

}
