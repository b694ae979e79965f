/*
 * Fetches the customer-service web address and phone number from ConfigModel when the screen is
 * set up, then uses them for its two contact rows. initData registers the result listener and
 * starts the request. initEvent wires clicks that read the fields when tapped, so a tap before the
 * result arrives passes the initial empty strings.
 */
package com.zt.slcx.vm

import android.view.View
import android.widget.LinearLayout
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.BaseConfigResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.ConfigModel

class AbnormalActivity:BaseActivity(){
    private val configModel: ConfigModel by lazy {
        ConfigModel(this)
    }
    private var kfUrl = ""
    private var kfMobile = ""
    override fun layoutId(): Int {
        return R.layout.activity_abnormal
    }
    override fun initData() {
        initWhiteBar(true)
        // Assigned before baseConfig runs so that a result has a listener to reach. Each result
        // overwrites both stored values.
        configModel.configInterface = object :ConfigModel.ConfigInterface{
            override fun result(resp: BaseConfigResp.Content) {
                kfUrl = resp.kefu_path
                kfMobile = resp.kefu_mobile
            }

        }

        configModel.baseConfig("")

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_lxkf).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                AppUtils.openWebView(this@AbnormalActivity,kfUrl)
            }
        })

        findViewById<LinearLayout>(R.id.ly_dhkf).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                AppUtils.callPhone(this@AbnormalActivity,kfMobile)
            }
        })
    }
}
