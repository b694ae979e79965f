/*
 * Loads the given HTML text into a dialog that has to be answered. Only agreeing saves the
 * first-run flag; refusing dismisses the dialog and finishes every screen that ActivityCollector
 * tracks.
 */
package com.zt.slcx.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.R
import com.zt.slcx.utils.ActivityCollector
import com.zt.slcx.utils.AppUtils

/**
 * The user agreement shown on the first start: agreeing saves the first-run flag, refusing
 * closes the app.
 */
class UserYszcDialog(context: Context, private val content: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_user_yszc)
        // Back presses and outside taps cannot close the dialog, so the user must pick one of the
        // two buttons.
        setCancelable(false)
        // getHtmlData wraps the text so that wide images and long words fit the screen width.
        findViewById<WebView>(R.id.wv_content)
            .loadDataWithBaseURL(null, AppUtils.getHtmlData(content), "text/html", "utf-8", null)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            SpHelper.saveFirstIn(true)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            ActivityCollector.finishAll()
        }
    }
}
