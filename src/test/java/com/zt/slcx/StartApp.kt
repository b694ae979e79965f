package com.zt.slcx

import android.app.Activity
import android.widget.TextView
import com.zt.slcx.vm.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (not one of the tests): starts the API stand-in, then the app as
 * the manifest names it, and prints what the first screen shows. With -Dmobile and -Dpassword it
 * then agrees to the first-run agreement, logs in with them and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = AppTestSupport.startServer(System.out)
        println("API stand-in: http://127.0.0.1:${server.port()}")
        val first = AppTestSupport.launch().get()
        AppTestSupport.settle(1000)
        show(first)
        // A dialog is printed only while it is still showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("-- dialog --")
            AppTestSupport.describe(it.window!!.decorView).forEach(::println)
        }
        // Without -Dmobile, the run ends after the first screen is shown.
        val mobile = System.getProperty("mobile") ?: return
        // If no agreement dialog is showing, this click is skipped.
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_agree)?.performClick()
        AppTestSupport.type(first, R.id.et_mobile, mobile)
        AppTestSupport.type(first, R.id.et_psd, System.getProperty("password", ""))
        AppTestSupport.click(first, R.id.tv_login)
        // A successful login finishes the login screen; a refusal shows a toast instead. The wait
        // ends on whichever comes first.
        AppTestSupport.waitFor("the login reply") { first.isFinishing || AppTestSupport.latestToast() != null }
        if (!first.isFinishing) {
            println("login refused: ${AppTestSupport.latestToast()}")
            return
        }
        val next = AppTestSupport.next(first)
        AppTestSupport.settle(1500)
        show(next)
        server.stop()
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}${if (activity is LoginActivity) " (launcher)" else ""} ==")
        AppTestSupport.describe(activity.window.decorView).forEach(::println)
    }
}
