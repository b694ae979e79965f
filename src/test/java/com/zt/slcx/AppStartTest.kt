/*
 * Checks that the app runs under AppApplication and that the manifest's launcher activity is
 * LoginActivity, with its two field hints and its button label.
 */
package com.zt.slcx

import android.widget.EditText
import android.widget.TextView
import com.zt.slcx.vm.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun startsAsTheManifestSays() {
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        // launch finds the activity through the MAIN/LAUNCHER intent filter instead of naming the
        // class.
        val login = AppTestSupport.launch().get()
        assertTrue(login is LoginActivity)
        assertEquals("请输入手机号", login.findViewById<EditText>(R.id.et_mobile).hint)
        assertEquals("请输入密码", login.findViewById<EditText>(R.id.et_psd).hint)
        assertEquals("登录", login.findViewById<TextView>(R.id.tv_login).text)
    }
}
