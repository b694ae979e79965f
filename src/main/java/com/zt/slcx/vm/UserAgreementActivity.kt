/*
 * Shows the user agreement page. initData sets the white bar and title, installs a callback on a
 * lazily built ConfigModel, and then asks for the config keyed "UPLOAD_USER_DEAL". The callback
 * renders the returned user_deal text as HTML in the WebView.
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

class UserAgreementActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_user_agreement

    private val configModel: ConfigModel by lazy {
        ConfigModel(this)
    }

    override fun initData() {
        val vBar = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(vBar)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "用户协议"

        // The callback is installed before baseConfig is called, so the reply to that request
        // always has a listener to deliver to.
        configModel.configInterface = object : ConfigModel.ConfigInterface {
            override fun result(resp: BaseConfigResp.Content) {
                val user_deal = resp.user_deal
                val mWebView = findViewById<WebView>(R.id.m_webview)
                // Both the base URL and the history URL are null. The text goes through
                // AppUtils.getHtmlData first and is then loaded as utf-8 HTML.
                mWebView.loadDataWithBaseURL(
                    null,
                    AppUtils.getHtmlData(user_deal), "text/html", "utf-8", null
                )
            }
        }
        configModel.baseConfig("UPLOAD_USER_DEAL")
    }

    override fun initEvent() {
        val lyTitleBack = findViewById<LinearLayout>(R.id.ly_title_back)
        // The title-bar back area just closes this screen.
        lyTitleBack.setOnClickListener {
            finish()
        }
    }
}
