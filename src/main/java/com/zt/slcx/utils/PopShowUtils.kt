/*
 * Keeps the one popup that is open and closes it before a new one is shown, so at most one of
 * these popups is on screen.
 */
package com.zt.slcx.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow

/**
 * Shows one popup at a time at the bottom of a window.
 */
object PopShowUtils {

    private var popupWindow: PopupWindow? = null

    fun showPopwindow(popView: View, window: Window): PopupWindow {
        closePopWindowPage()
        (popView.parent as? ViewGroup)?.removeView(popView)
        val popup = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        popup.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        popupWindow = popup
        return popup
    }

    fun closePopWindowPage() {
        popupWindow?.dismiss()
        popupWindow = null
    }
}
