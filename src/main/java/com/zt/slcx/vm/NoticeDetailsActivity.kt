/*
 * Loads one notice by the "id" extra and shows its title, its creation time and its HTML body.
 * initData registers a callback on NoticeModel before calling noticeInfo, and the callback fills
 * the text views and the WebView when the response arrives.
 */
package com.zt.slcx.vm

import com.zt.slcx.R
import com.zt.slcx.base.BaseActivity
import com.zt.slcx.http.entity.NoticeInfoResp
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.model.NoticeModel
import kotlinx.android.synthetic.main.activity_notice_details.*

class NoticeDetailsActivity : BaseActivity() {
    private val noticeModel : NoticeModel by lazy { NoticeModel(this) }
    private var noticeId = ""

    override fun layoutId(): Int {
        return R.layout.activity_notice_details
    }

    override fun initData() {
        initWhiteUserBar(v_bar)

        noticeId = getStringExtras("id")

        //公告详情
        noticeModel.noticeInfoInterface = object : NoticeModel.NoticeInfoInterface{
            override fun result(info: NoticeInfoResp.Content.Info) {
                tv_notice_title.text = info.title
                tv_notice_time.text = info.created_at

                var notice_content = info.content
                // The body goes through AppUtils.getHtmlData and loads as UTF-8 HTML; with a null
                // base URL, relative links in it have nothing to resolve against.
                m_webview.loadDataWithBaseURL(null, AppUtils.getHtmlData(notice_content), "text/html", "utf-8", null)
            }
        }
        // Called after the callback is set, so the result always has a handler.
        noticeModel.noticeInfo(noticeId)
    }

    override fun initEvent() {
        // Closes this screen.
        ly_title_back.setOnClickListener {
            finish()
        }
    }
}
