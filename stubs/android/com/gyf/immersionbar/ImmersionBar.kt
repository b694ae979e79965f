// Stand-in for ImmersionBar (com.gyf.immersionbar), which no registry serves for the support
// library: only the members the app calls. It paints the status bar white and picks its icon
// colour; a bar view given to it is sized to the status bar.
package com.gyf.immersionbar

import android.app.Activity
import android.graphics.Color
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window

class ImmersionBar private constructor(private val window: Window) {

    private var darkFont = false
    private var barView: View? = null

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity.window)

        @JvmStatic
        fun with(fragment: Fragment) = ImmersionBar(fragment.activity!!.window)
    }

    /** Dark status bar icons; alphaValue is the shade used where the system cannot darken them. */
    fun statusBarDarkFont(isDarkFont: Boolean, alphaValue: Float): ImmersionBar {
        // This stub ignores alphaValue; ImmersionBar shades the bar with it where icons cannot
        // darken.
        darkFont = isDarkFont
        return this
    }

    fun statusBarView(view: View): ImmersionBar {
        barView = view
        return this
    }

    fun init() {
        window.statusBarColor = Color.WHITE
        val decor = window.decorView
        decor.systemUiVisibility = if (darkFont) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        barView?.let { bar ->
            val resources = bar.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            bar.layoutParams = bar.layoutParams.apply { height = if (id > 0) resources.getDimensionPixelSize(id) else 0 }
            bar.setBackgroundColor(Color.WHITE)
        }
    }
}
