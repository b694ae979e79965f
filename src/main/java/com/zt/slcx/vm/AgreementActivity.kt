/*
 * Follows the same flow as the about-us screen, but for the registration and privacy terms. After
 * the bar and title are set, ConfigModel is queried with UPLOAD_USER_DEAL and the listener loads
 * user_deal into the WebView.
 */
package com.zt.slcx.vm

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.BaseConfigResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.ConfigModel

class AgreementActivity:BaseActivity(){
    private val configModel: ConfigModel by lazy {
        ConfigModel(this)
    }
    override fun layoutId(): Int {
        return R.layout.activity_agreement
    }
    override fun initData() {
        var vBar = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(vBar)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("《注册及隐私条款》")

        // Assigned before the request starts so that its result has somewhere to go. The WebView
        // is looked up again inside the callback each time a result arrives.
        configModel.configInterface = object :ConfigModel.ConfigInterface{
            override fun result(resp: BaseConfigResp.Content) {
                var userDeal = resp.user_deal
                var webView = findViewById<WebView>(R.id.m_webview)
                webView.loadDataWithBaseURL(null,AppUtils.getHtmlData(userDeal),"text/html","utf-8",null)
            }

        }
        configModel.baseConfig("UPLOAD_USER_DEAL")
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_title_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
