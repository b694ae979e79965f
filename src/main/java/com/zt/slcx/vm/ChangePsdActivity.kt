/*
 * Lets the user change the password by entering the old password and the new one twice. The save
 * handler checks the new, old and repeated fields for emptiness in that order, then checks that
 * both new entries match; it shows a toast and stops at the first failure. Only then is
 * modifyMyPassword called. The screen closes when the model invokes the callback set in initData.
 */
package com.zt.slcx.vm

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.vm.model.ExchangePsdModel
import kotlinx.android.synthetic.main.activity_change_psd.*

class ChangePsdActivity : BaseActivity() {

    private val exchangePsdModel: ExchangePsdModel by lazy { ExchangePsdModel(this) }

    override fun layoutId(): Int {
        return R.layout.activity_change_psd
    }

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "修改密码"

        // The callback carries no data; closing the screen is all it does.
        exchangePsdModel.exchangePsdInterface = object : ExchangePsdModel.ExchangePsdInterface {
            override fun result() {

                finish()

            }
        }
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener {
            finish()
        }

        tv_save.setOnClickListener {

            if (et_psd.isEmpty()) {
                showToast("请输入新密码")
                return@setOnClickListener
            }
            if (tv_old_psd.isEmpty()) {
                showToast("请输入旧密码")
                return@setOnClickListener
            }
            if (et_psd_again.isEmpty()) {
                showToast("请再次输入新密码")
                return@setOnClickListener
            }

            // Runs only after all three fields are non-empty, so a mismatch here means two
            // different typed values.
            if (et_psd.getEditText() != et_psd_again.getEditText()) {
                showToast("新密码两次输入不一致")
                return@setOnClickListener
            }

            exchangePsdModel.modifyMyPassword(tv_old_psd.getEditText(), et_psd.getEditText(), et_psd_again.getEditText())
        }
    }
}
