/*
 * Shows an about-us page. It sets up the bar view and title, then asks ConfigModel for
 * configuration under the UPLOAD_ABOUT_US key. When the listener receives the response, it renders
 * the about_us text in a WebView. Only the back row is wired in initEvent, and it closes the
 * screen.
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

class AboutAppActivity:BaseActivity(){

    private val configModel: ConfigModel by lazy {
        ConfigModel(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_about_app
    }
    override fun initData() {
        var vBar = findViewById<View>(R.id.v_bar)
        initWhiteUserBar(vBar)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText("关于我们")

        configModel.configInterface = object :ConfigModel.ConfigInterface{
            override fun result(resp: BaseConfigResp.Content) {
                var aboutApp = resp.about_us
                var webView = findViewById<WebView>(R.id.m_webview)
                // The text goes through AppUtils.getHtmlData and is loaded as HTML data with UTF-8
                // encoding and a null base URL. It is rendered directly rather than fetched from a
                // network address.
                webView.loadDataWithBaseURL(null,AppUtils.getHtmlData(aboutApp),"text/html","utf-8",null)
            }

        }
        configModel.baseConfig("UPLOAD_ABOUT_US")

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ly_title_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
