/*
 * Withdrawal status screen that sets its status bar and title on start and closes when the back
 * area is tapped.
 */
package com.zt.slcx.vm

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_out_of_money_state.*

class OutOfMoneyStateActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_out_of_money_state
    }

    override fun initEvent() {
        ly_title_back.setOnClickListener{
            finish()
        }
    }

    override fun initData() {
        initWhiteUserBar(v_bar)
        tv_title.text = "提现状态"
    }
}
