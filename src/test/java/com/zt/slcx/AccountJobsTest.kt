/*
 * Robolectric tests that drive the account screens through their views: first start and agreement,
 * login and its refusals, automatic login, three-step registration, password recovery, pay
 * password, and changing the password then logging out. StandInRule starts a fresh API server from
 * seed data for each test. Each test taps and types through the AppTestSupport helpers and uses
 * next() to open the screen the current one asked for. waitFor runs the main looper until a server
 * reply shows up as a toast, a finishing activity or a queued intent. SpHelper and the app's
 * preference file are read directly to check what the app kept.
 */
package com.zt.slcx

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.weigan.loopview.LoopView
import com.zt.mykotlinstudy.utils.SpHelper
import com.zt.slcx.AppTestSupport.SEED_MOBILE
import com.zt.slcx.AppTestSupport.SEED_PASSWORD
import com.zt.slcx.AppTestSupport.click
import com.zt.slcx.AppTestSupport.dialogClick
import com.zt.slcx.AppTestSupport.firstStart
import com.zt.slcx.AppTestSupport.latestToast
import com.zt.slcx.AppTestSupport.launch
import com.zt.slcx.AppTestSupport.login
import com.zt.slcx.AppTestSupport.next
import com.zt.slcx.AppTestSupport.smsCode
import com.zt.slcx.AppTestSupport.type
import com.zt.slcx.AppTestSupport.waitFor
import com.zt.slcx.vm.CertificationActivity
import com.zt.slcx.vm.ForgetPsdActivity
import com.zt.slcx.vm.GetMobileCodeActivity
import com.zt.slcx.vm.HomeActivity
import com.zt.slcx.vm.LoginActivity
import com.zt.slcx.http.entity.UserInfoResp
import com.zt.slcx.vm.RegisterActivity
import com.zt.slcx.vm.model.UserModel
import com.zt.slcx.adapter.ChoosePtAdapter
import com.zt.slcx.http.OkhttpUtil
import com.zt.slcx.utils.PreferenceHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.Robolectric
import com.zt.slcx.widget.UserYszcDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun firstStartAgreementThenLoginThenAutoLogin() {
        val login = firstStart()
        dialogClick(R.id.tv_agree)
        assertEquals(true, SpHelper.getFirstIn())

        type(login, R.id.et_mobile, SEED_MOBILE)
        type(login, R.id.et_psd, SEED_PASSWORD)
        // Once both fields hold text, the login button's background must be the
        // bg_login_button_shape_s drawable; createdFromResId tells which resource the drawable was
        // built from.
        assertEquals(R.drawable.bg_login_button_shape_s, shadowOf(login.findViewById<View>(R.id.tv_login).background).createdFromResId)
        click(login, R.id.tv_login)
        // Success shows only as the login activity finishing, once the server's reply has been
        // handled on the main looper.
        waitFor("login") { login.isFinishing }
        assertTrue(next(login) is HomeActivity)
        assertTrue(SpHelper.getToken()!!.isNotEmpty())
        // Every stored preference value is checked, so the plain password may not appear under any
        // key.
        assertFalse("the password is not kept", savedValues().contains(SEED_PASSWORD))

        // A second launch in the same test finds the stored token and first-in flag, so it goes
        // straight on to Home.
        val again = launch().get()
        waitFor("auto-login") { again.isFinishing }
        assertTrue(next(again) is HomeActivity)
        // The count covers dialogs shown across both launches, so 1 means only the first start
        // showed the agreement.
        assertEquals("no agreement on the next start", 1, ShadowDialog.getShownDialogs().count { it is UserYszcDialog })
    }

    @Test
    fun loginRefusals() {
        val login = firstStart()
        // The refusals come in order: empty mobile, empty password, then a wrong password that
        // only the server can reject.
        click(login, R.id.tv_login)
        assertEquals("请输入手机号", latestToast())
        type(login, R.id.et_mobile, SEED_MOBILE)
        click(login, R.id.tv_login)
        assertEquals("请输入密码", latestToast())
        type(login, R.id.et_psd, "wrong-password")
        click(login, R.id.tv_login)
        waitFor("refusal") { latestToast() == "密码错误" }
        assertFalse(login.isFinishing)
        // The token may be null or empty after a refused login; ifEmpty maps both to null for one
        // assertion.
        assertNull(SpHelper.getToken()?.ifEmpty { null })

        // Port 0 lets the system pick a free port; every path answers status 200 with an HTML
        // body, so the reply cannot be parsed as JSON.
        val errorPage = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        errorPage.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("<html>502 Bad Gateway</html>".toByteArray()) } }
        errorPage.start()
        // Sends the app's following requests to the HTML server instead of the rule's API server.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:${errorPage.address.port}")
        type(login, R.id.et_psd, SEED_PASSWORD)
        click(login, R.id.tv_login)
        // A reply that is not JSON must give the data-error toast and leave the user on the login
        // screen.
        waitFor("a reply that is not JSON") { latestToast() == "服务器数据异常" }
        assertFalse(login.isFinishing)
        errorPage.stop(0)
    }

    /**
     * All values in the app's preference file, opened in private mode (0) under the name
     * PreferenceHelper uses.
     */
    private fun savedValues() = RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceHelper.PREFERENCE_NAME, 0).all.values

    @Test
    fun registerPlatformRowWaitsForTheCities() {
        // With no server running, the register screen's city request cannot succeed; settle gives
        // it time to fail.
        AppTestSupport.stopServer()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        AppTestSupport.settle(300)
        click(register, R.id.rl_choose_pt)
        // While the city list is missing, tapping the platform row must not open a popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val login = firstStart()
        dialogClick(R.id.tv_disagree)
        assertTrue(login.isFinishing)
        // Declining leaves the first-in flag false, so the agreement shows again on the next
        // start.
        assertEquals(false, SpHelper.getFirstIn())
    }

    @Test
    fun registerThreeStepsThenHome() {
        val login = firstStart()
        dialogClick(R.id.tv_agree)
        click(login, R.id.ly_register)
        val code = next(login) as GetMobileCodeActivity
        assertEquals("注册账号", code.findViewById<TextView>(R.id.tv_type).text)
        type(code, R.id.et_mobile, "13700007777")
        click(code, R.id.tv_send_code)
        // Reads the code the server printed for this mobile and the reg type.
        val sms = smsCode("13700007777", "reg")
        waitFor("countdown") { code.findViewById<TextView>(R.id.tv_send_code).text.startsWith("重获(") }
        click(code, R.id.tv_agreement_details)
        assertEquals("com.zt.slcx.vm.AgreementActivity", shadowOf(code).nextStartedActivity.component!!.className)
        // A wrong code comes first, giving two refusals in turn: the agreement check on the
        // client, then the server's code check.
        type(code, R.id.et_code, "000000")
        click(code, R.id.tv_next_step)
        assertEquals("请点击已阅读并同意", latestToast())
        click(code, R.id.ly_choose_agreement)
        assertEquals("您已详细阅读并同意注册隐私条款", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(code, R.id.tv_next_step)
        waitFor("wrong code refused") { latestToast() == "验证码错误" }
        type(code, R.id.et_code, sms)
        click(code, R.id.tv_next_step)
        // Step one is done once the screen has queued its next activity; it does not need to
        // finish.
        waitFor("step one") { shadowOf(code).peekNextStartedActivity() != null }

        val register = next(code) as RegisterActivity
        // The latest dialog is the loading dialog of the city request, so its closing means the
        // cities have arrived.
        waitFor("cities") { !ShadowDialog.getLatestDialog().isShowing }
        click(register, R.id.rl_choose_pt)
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The LoopView's first child holds the wheel's entries; tapping entry 1 picks a city but
        // no platform, which the sure button then refuses.
        val wheel = pop.findViewById<LoopView>(R.id.loopView).getChildAt(0) as LinearLayout
        wheel.getChildAt(1).performClick()
        click(pop, R.id.tv_choose_sure)
        assertEquals("请选择平台", latestToast())
        click(pop, R.id.ly_item_pt)
        val platforms = pop.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_pt)
        // settle(0) still runs one 20 ms tick, enough for the RecyclerView to lay out its rows.
        AppTestSupport.settle(0)
        (platforms.getChildAt(0) as CheckBox).isChecked = true
        val platformAdapter = platforms.adapter as ChoosePtAdapter
        // A separate holder bound to entry 0 and then to entry 1 shows that the tick follows the
        // adapter's data, not the reused view: checked for entry 0, unchecked for entry 1.
        val recycled = platformAdapter.onCreateViewHolder(platforms, 0)
        platformAdapter.onBindViewHolder(recycled, 0)
        assertTrue(recycled.checkBoxPt.isChecked)
        platformAdapter.onBindViewHolder(recycled, 1)
        assertFalse("a row bound again shows its own entry's tick", recycled.checkBoxPt.isChecked)
        click(pop, R.id.tv_choose_sure)
        assertTrue(register.findViewById<TextView>(R.id.tv_city_pt).text.contains("("))
        type(register, R.id.et_psd, "654321")
        // Passwords that differ in the last digit are refused on the client, before any request is
        // sent.
        type(register, R.id.et_psd_again, "654320")
        click(register, R.id.tv_sure)
        assertEquals("两次密码请保持一致", latestToast())
        type(register, R.id.et_psd_again, "654321")
        click(register, R.id.tv_sure)
        waitFor("step two") { shadowOf(register).peekNextStartedActivity() != null }

        val certification = next(register) as CertificationActivity
        assertEquals("13700007777", certification.findViewById<TextView>(R.id.et_user_mobile).text.toString())
        type(certification, R.id.et_real_name, "新队长")
        type(certification, R.id.et_user_id_card, "110101199001011234")
        click(certification, R.id.tv_commit)
        assertEquals("请上传身份证照片", latestToast())
        // Each pair is a tap target and the ImageView that must show the picked picture once the
        // picker's result is delivered.
        for ((box, image) in listOf(R.id.iv_zmz to R.id.iv_card_zm, R.id.iv_fmz to R.id.iv_card_fm, R.id.iv_scz to R.id.iv_card_sc)) {
            AppTestSupport.pickPicture(certification, box)
            assertTrue(certification.findViewById<android.widget.ImageView>(image).drawable != null)
        }
        click(certification, R.id.tv_commit)
        waitFor("step three") { certification.isFinishing }
        val home = next(certification)
        assertTrue(home is HomeActivity)
        // Reaching Home after registration also finishes the login activity that started the flow.
        assertTrue(login.isFinishing)
        assertEquals("13700007777", SpHelper.getMobile())
        // UserModel is called directly; its callback sets user on the main looper, which waitFor
        // keeps running.
        var user: UserInfoResp.Content.User? = null
        val userModel = UserModel(home)
        userModel.userInfoInterface = object : UserModel.UserDataInterface {
            override fun result(resp: UserInfoResp) {
                user = resp.content.user
            }
        }
        userModel.userData("")
        waitFor("the new user") { user != null }
        assertEquals("新队长", user!!.realname)
        // All three card pictures must have been uploaded and stored as http URLs.
        assertTrue(listOf(user!!.front_card, user!!.back_card, user!!.hand_card).all { it.startsWith("http") })
    }

    @Test
    fun forgottenLoginPassword() {
        val login = firstStart()
        dialogClick(R.id.tv_agree)
        click(login, R.id.tv_forget_psd)
        val code = next(login) as GetMobileCodeActivity
        assertEquals("忘记密码", code.findViewById<TextView>(R.id.tv_type).text)
        type(code, R.id.et_mobile, SEED_MOBILE)
        click(code, R.id.tv_send_code)
        // Recovery uses the modify SMS type, not the reg type that registration uses.
        type(code, R.id.et_code, smsCode(SEED_MOBILE, "modify"))
        click(code, R.id.tv_next_step)
        waitFor("step one") { code.isFinishing }
        val reset = next(code) as ForgetPsdActivity
        type(reset, R.id.et_psd, "abcdef")
        type(reset, R.id.et_psd_again, "abcdef")
        click(reset, R.id.tv_sure)
        waitFor("step two") { reset.isFinishing }

        // Back on the first login activity, which stayed open through the recovery screens.
        type(login, R.id.et_mobile, SEED_MOBILE)
        type(login, R.id.et_psd, SEED_PASSWORD)
        click(login, R.id.tv_login)
        waitFor("old password refused") { latestToast() == "密码错误" }
        type(login, R.id.et_psd, "abcdef")
        click(login, R.id.tv_login)
        waitFor("new password") { login.isFinishing }
    }

    @Test
    fun payPasswordSetThenChanged() {
        val home = login()
        val my = AppTestSupport.tab(home, R.id.ly_my)
        click(my, R.id.rl_pay_manage)
        // With no pay password set, the first tap opens the set flow, marked by its activity_type
        // extra.
        waitFor("206 opens the set flow") { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals("activity_pay_psd", shadowOf(home).peekNextStartedActivity().getStringExtra("activity_type"))
        AppTestSupport.setPayPassword(home, "112233")

        // Now that a password exists, the same row opens ForgetPsdActivity in modify mode.
        click(my, R.id.rl_pay_manage)
        waitFor("modify mode") { shadowOf(home).peekNextStartedActivity() != null }
        val modify = next(home) as ForgetPsdActivity
        assertEquals("修改提现密码", modify.findViewById<TextView>(R.id.iv_title_text).text)
        type(modify, R.id.et_old_psd, "999999")
        type(modify, R.id.et_psd, "445566")
        type(modify, R.id.et_psd_again, "445566")
        click(modify, R.id.tv_sure)
        waitFor("wrong old one refused") { latestToast() == "原提现密码错误" }
        type(modify, R.id.et_old_psd, "112233")
        click(modify, R.id.tv_sure)
        waitFor("changed") { modify.isFinishing }
        // The forgot link still starts an activity after the screen has begun finishing.
        click(modify, R.id.iv_forget_password)
        assertEquals(GetMobileCodeActivity::class.java.name, shadowOf(modify).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeLoginPasswordThenLogOut() {
        val home = login()
        val my = AppTestSupport.tab(home, R.id.ly_my)
        click(my, R.id.rl_xgmm)
        val change = next(home)
        click(change, R.id.tv_save)
        assertEquals("请输入新密码", latestToast())
        type(change, R.id.et_psd, "765432")
        // The old password goes into the view with id tv_old_psd; type treats it as an EditText.
        type(change, R.id.tv_old_psd, SEED_PASSWORD)
        type(change, R.id.et_psd_again, "765430")
        click(change, R.id.tv_save)
        assertEquals("新密码两次输入不一致", latestToast())
        type(change, R.id.et_psd_again, "765432")
        click(change, R.id.tv_save)
        waitFor("changed") { change.isFinishing }
        assertFalse("the password is not kept", savedValues().contains("765432"))

        // Logging out finishes Home, leaves the token as an empty string and opens the login
        // screen.
        click(my, R.id.tv_login_out)
        assertTrue(home.isFinishing)
        assertEquals("", SpHelper.getToken())
        assertTrue(next(home) is LoginActivity)
        // With an empty token, a fresh launch stays on LoginActivity instead of moving on.
        val restart = launch().get()
        AppTestSupport.settle(300)
        assertFalse("no login by itself", restart.isFinishing)
        assertEquals(LoginActivity::class.java, restart.javaClass)
    }
}
