/*
 * Shows the withdrawal rules as HTML in a WebView, reusing the about-app layout. initData sets the
 * ConfigModel callback first, then requests the WITHDRAWAL_RULE config. The callback wraps
 * resp.withdrawalRule with AppUtils.getHtmlData and loads the result.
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

class OutMoneyRuleActivity : BaseActivity() {
    private val configModel: ConfigModel by lazy { ConfigModel(this) }

    override fun layoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun initData() {
        val barV = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(barV)
        findViewById<TextView>(R.id.tv_title).text = "提现规则"

        configModel.configInterface = object : ConfigModel.ConfigInterface {
            override fun result(resp: BaseConfigResp.Content) {
                val html = AppUtils.getHtmlData(resp.withdrawalRule)
                val webview = findViewById<WebView>(R.id.m_webview)
                // With null base and history URLs, the page comes only from the html string, read
                // as UTF-8.
                webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
        }
        configModel.baseConfig("WITHDRAWAL_RULE")

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_title_back).setOnClickListener {
            finish()
        }
    }
}
