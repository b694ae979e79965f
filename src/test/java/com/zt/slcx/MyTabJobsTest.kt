/*
 * Drives the logged-in app's notices tab, My tab and the screens reached from them under
 * Robolectric, checking texts, list contents, dialogs, started intents, web pages and saved
 * pictures against the server's replies. Each test starts from login() or firstStart() in
 * AppTestSupport, moves on with tab(), click(), drag() and next(), and waits with waitFor() or
 * settle() because replies and screen updates arrive later. Dates are derived from
 * LocalDate.now(), so the expected values hold on whatever day the tests run. The private helpers
 * at the end read views, WebView data, bitmaps and QR codes, and config() reads texts from
 * stubs/server/seed.json.
 */
package com.zt.slcx

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zt.slcx.AppTestSupport.click
import com.zt.slcx.AppTestSupport.describe
import com.zt.slcx.AppTestSupport.drag
import com.zt.slcx.AppTestSupport.latestToast
import com.zt.slcx.AppTestSupport.login
import com.zt.slcx.AppTestSupport.next
import com.zt.slcx.AppTestSupport.settle
import com.zt.slcx.AppTestSupport.tab
import com.zt.slcx.AppTestSupport.waitFor
import com.zt.slcx.utils.AppUtils
import com.zt.slcx.vm.AbnormalActivity
import com.zt.slcx.vm.AboutAppActivity
import com.zt.slcx.vm.AgreementActivity
import com.zt.slcx.vm.ChangePsdActivity
import com.zt.slcx.vm.HomeActivity
import com.zt.slcx.vm.MyAuthenticationInfoActivity
import com.zt.slcx.vm.MyCustomerServiceActivity
import com.zt.slcx.vm.MyFleetActivity
import com.zt.slcx.vm.MyFlowActivity
import com.zt.slcx.vm.NoticeDetailsActivity
import com.zt.slcx.vm.OutOfMoneyStateActivity
import com.zt.slcx.vm.PlatFromAccountActivity
import com.zt.slcx.vm.RankingVehicleListActivity
import com.zt.slcx.vm.RecruitPeopleActivity
import com.zt.slcx.vm.UserAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: round avatars, QR codes, saved pictures
class MyTabJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun noticesPageRefreshAndDetails() {
        val home = login()
        val notices = tab(home, R.id.ly_ls)
        val list = notices.findViewById<RecyclerView>(R.id.rv_notice)
        val pull = notices.findViewById<View>(R.id.pull_to_layout)
        // The first page holds 16 notices. Scrolling to the last of them (index 15) before the
        // upward drag puts the list at its end, so the pull layout loads the next page and the
        // count rises to 20.
        waitFor("first page") { list.adapter?.itemCount == 16 }
        list.scrollToPosition(15)
        settle(100)
        drag(pull, -100f)
        // Row 16 is the first row after page one's 16, so its title shows the appended rows are
        // new ones and not page one repeated.
        waitFor("next page appended") { list.adapter?.itemCount == 20 && row(list, 16)?.let { text(it, R.id.tv_notice_title) } == "新司机注册流程说明" }
        list.scrollToPosition(0)
        settle(100)
        // Dragging down at the top refreshes, which must replace all 20 rows with page one's 16
        // rather than append to them.
        drag(pull, 100f)
        waitFor("refresh starts over") { list.adapter?.itemCount == 16 && row(list, 0) != null }
        // The expected time is today's date at 08:00:00, built when the test runs.
        assertEquals(listOf("App新版本上线", "${LocalDate.now()} 08:00:00"), texts(row(list, 0)!!, R.id.tv_notice_title, R.id.tv_notice_create_time))

        click(row(list, 0)!!, R.id.ly_message_details)
        val details = next(home) as NoticeDetailsActivity
        waitFor("details") { text(details, R.id.tv_notice_title) == "App新版本上线" }
        assertEquals("${LocalDate.now()} 08:00:00", text(details, R.id.tv_notice_time))
        val page = html(details)!!
        // The page must open with the same head that AppUtils.getHtmlData gives for empty content
        // (cut before <body>), and it must contain the notice title as an h3. The page itself is
        // the failure message.
        assertTrue(page, page.startsWith(AppUtils.getHtmlData("").substringBefore("<body>")) && page.contains("<h3>App新版本上线</h3>"))
        click(details, R.id.ly_title_back)
        assertTrue(details.isFinishing)

        // A second home screen is built, sent a refresh drag and destroyed at once, so the refresh
        // reply and the spinner's close are handled after the screen is gone. Settling lets them
        // run, so any failure they cause surfaces in this test.
        val left = Robolectric.buildActivity(HomeActivity::class.java).setup()
        drag(tab(left.get(), R.id.ly_ls).findViewById(R.id.pull_to_layout), 100f)
        left.pause().stop().destroy()
        settle(2200) // the reply and the refresh spinner's close come after the screen is gone

        // With the server stopped, opening the details fails. The loading dialog the request
        // showed must still be closed afterwards.
        AppTestSupport.stopServer()
        click(row(list, 0)!!, R.id.ly_message_details)
        next(home)
        settle(500)
        assertTrue("a failed request leaves no loading dialog", !ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun myTabShowsTheUserChecksTheVersionAndUploadsTheAvatar() {
        val home = login()
        val my = tab(home, R.id.ly_my)
        val head = my.findViewById<ImageView>(R.id.iv_head)
        // Both the name and the avatar drawable come from the user reply, so the wait needs both
        // before the other fields are read.
        waitFor("user data") { text(my, R.id.tv_nick_name) == "张三" && head.drawable != null }
        assertEquals("已实名", text(my, R.id.tv_sm))
        assertEquals("V1.0.0", text(my, R.id.tv_version))
        settle(300) // the config's reply, asked for with the user data
        click(my, R.id.rl_down_apk)
        // The assertion message records the case: the config's V1.0.1 is newer than the installed
        // 1.0.0, so the dialog offers the update.
        assertEquals("V1.0.1 > 1.0.0", "检测到有新版本，请前往应用市场更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // The seed avatar is kept so that the wait below can tell the uploaded picture's drawable
        // from it.
        val seedAvatar = head.drawable
        AppTestSupport.pickPicture(home, R.id.iv_head)
        waitFor("upload") { latestToast() == "头像上传成功" }
        // roundPicture gives null unless the bitmap's corner pixel is transparent, so this passes
        // only for a round crop whose centre has the picked picture's colour.
        waitFor("the picked picture, round") { head.drawable !== seedAvatar && isPicked(roundPicture(head)) }

        val rows = listOf(R.id.rl_smrzxx to MyAuthenticationInfoActivity::class, R.id.rl_wyzx to RecruitPeopleActivity::class,
            R.id.rl_wdkf to MyCustomerServiceActivity::class, R.id.rl_fleet_manage to MyFleetActivity::class,
            R.id.rl_plaform_account_manager to PlatFromAccountActivity::class, R.id.rl_my_flow_manager to MyFlowActivity::class,
            R.id.rl_vechile_yj_manager to RankingVehicleListActivity::class, R.id.rl_gywm to AboutAppActivity::class,
            R.id.rl_yhxy to UserAgreementActivity::class, R.id.rl_xgmm to ChangePsdActivity::class)
        // Each click records one started intent, and nextStartedActivity takes it, so each row is
        // checked against its own click.
        for ((row, screen) in rows) {
            click(my, row)
            assertEquals(screen.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        }

        // Blanking the name and avatar, then leaving the tab and coming back, shows that showing
        // the My tab again reloads the user. The reloaded avatar must be the one just uploaded.
        my.findViewById<TextView>(R.id.tv_nick_name).text = ""
        head.setImageDrawable(null)
        tab(home, R.id.ly_home)
        tab(home, R.id.ly_my)
        waitFor("shown again: user data again, with the uploaded avatar") { text(my, R.id.tv_nick_name) == "张三" && isPicked(roundPicture(head)) }
    }

    @Test
    fun myTabWithoutTheServerStaysUnverifiedAndLatest() {
        val home = login()
        // The server is stopped before the My tab first loads, so no user data arrives. The name
        // stays empty and the real-name status reads 未实名.
        AppTestSupport.stopServer()
        val my = tab(home, R.id.ly_my)
        settle(500)
        assertEquals(listOf("", "未实名"), listOf(text(my, R.id.tv_nick_name), text(my, R.id.tv_sm)))
        click(my, R.id.rl_smrzxx)
        // Without verified real-name data, the real-name row starts no screen.
        assertNull(shadowOf(home).nextStartedActivity)
        click(my, R.id.rl_down_apk)
        // With no version received from the config, the check reports the app as up to date.
        assertEquals("no version known", "当前为最新版本，无更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun versionCheckComparesTheParts() {
        // This edits the server's config so versions is V1.10.0. Compared as strings, "1.10.0"
        // sorts before "1.9.0". The expected update prompt therefore shows the parts are compared
        // as numbers, with 10 > 9.
        AppTestSupport.startServer { it.getAsJsonObject("config").addProperty("versions", "V1.10.0") }
        val home = login()
        val my = tab(home, R.id.ly_my)
        val app = RuntimeEnvironment.getApplication()
        // The installed version is changed after login and before the click. The check reads it
        // only when the row is tapped.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.9.0"
        settle(500)
        click(my, R.id.rl_down_apk)
        assertEquals("V1.10.0 > 1.9.0", "检测到有新版本，请前往应用市场更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun realNameInfo() {
        val info = fromMyTab(R.id.rl_smrzxx, MyAuthenticationInfoActivity::class)
        waitFor("ID pictures") { listOf(R.id.iv_zmz, R.id.iv_fmz, R.id.iv_scz).all { info.findViewById<ImageView>(it).drawable != null } }
        // The mobile is shown here in full, unlike on the recruit screen.
        assertEquals(listOf("实名认证信息", "张三", "13800001234"), listOf(R.id.tv_title, R.id.tv_real_name, R.id.tv_mobile).map { text(info, it) })
    }

    @Test
    fun recruitFromBothTabsQrCodeMaskedMobileAndSavePicture() {
        val home = login()
        // The recruit screen is reached here through the home tab's button. The My tab's row is
        // checked at the end of the test.
        click(tab(home, R.id.ly_home), R.id.tv_wyzx)
        val recruit = next(home) as RecruitPeopleActivity
        val code = recruit.findViewById<ImageView>(R.id.iv_code)
        waitFor("QR code") { code.drawable != null }
        // The QR code is decoded from the shown bitmap's pixels. Only the end of its URL is fixed,
        // so the host is not part of the check.
        assertTrue(decodeQr(code).endsWith("/distribution/register?parent_id=1"))
        // The middle four digits of 13800001234 are replaced with stars, giving 138****1234.
        assertEquals("138****1234", text(recruit, R.id.tv_mobile))

        val app = RuntimeEnvironment.getApplication()
        // With both storage permissions denied, saving must request them, in this order, and must
        // not report a saved picture.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        click(recruit, R.id.tv_save_pic)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), shadowOf(recruit).lastRequestedPermission.requestedPermissions.toList())
        assertNotEquals("图片已保存到本地图库", latestToast())
        assertSavesPicture(recruit)

        click(tab(home, R.id.ly_my), R.id.rl_wyzx)
        assertEquals(RecruitPeopleActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun customerServiceLinkPhoneQrAndSavePicture() {
        val service = fromMyTab(R.id.rl_wdkf, MyCustomerServiceActivity::class)
        waitFor("QR picture") { service.findViewById<ImageView>(R.id.iv_code).drawable != null }
        click(service, R.id.ly_lxkf)
        // The online link opens the config's kefu_path with ACTION_VIEW, and the phone link dials
        // kefu_mobile with a tel: URI.
        assertStarted(service, Intent.ACTION_VIEW, config("kefu_path"))
        click(service, R.id.ly_dhkf)
        assertStarted(service, Intent.ACTION_DIAL, "tel:" + config("kefu_mobile"))
        assertSavesPicture(service)
    }

    @Test
    fun platformAccountsListRefreshAndLoadMore() {
        val accounts = fromMyTab(R.id.rl_plaform_account_manager, PlatFromAccountActivity::class)
        val list = accounts.findViewById<RecyclerView>(R.id.rv_fleet_item)
        val ids = intArrayOf(R.id.iv_platform_account_name, R.id.iv_platform_account_no, R.id.iv_platform_release)
        // The seed gives two accounts. Only the opened account's status (已开通) is drawn in #F1B834;
        // the one under review (审核中) is drawn in another colour.
        waitFor("accounts") { list.childCount == 2 }
        assertEquals(listOf("滴滴出行", "13800001234", "已开通"), texts(list.getChildAt(0), *ids))
        assertEquals(listOf("高德打车", "13800001234", "审核中"), texts(list.getChildAt(1), *ids))
        val status = { row: Int -> list.getChildAt(row).findViewById<TextView>(R.id.iv_platform_release).currentTextColor }
        assertEquals(Color.parseColor("#F1B834"), status(0))
        assertNotEquals(Color.parseColor("#F1B834"), status(1))
        // A downward drag refreshes and an upward drag loads more. Each must leave a new adapter
        // object that still shows the same two rows.
        for (dy in listOf(100f, -100f)) {
            val before = list.adapter
            drag(accounts.findViewById(R.id.pull_to_layout), dy)
            waitFor("reloaded") { list.adapter !== before && list.childCount == 2 }
        }
    }

    @Test
    fun myFlowTabsPagerDayMonthAndPaging() {
        val flow = fromMyTab(R.id.rl_my_flow_manager, MyFlowActivity::class)
        val tabs = flow.findViewById<CommonTabLayout>(R.id.ft_team_tab_tl)
        val pager = flow.findViewById<ViewPager>(R.id.vp_team)
        // The five platform names become both the five tabs and the pager's five pages.
        waitFor("platform tabs") { tabs.childCount == 5 && pager.adapter?.count == 5 }
        assertEquals(listOf("滴滴出行", "高德打车", "曹操出行", "T3出行", "美团打车"), (0 until 5).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // This is looked up again on each call because the pager's current page changes during the
        // test.
        val page = { (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).view!! }
        val rows = {
            val list = page().findViewById<RecyclerView>(R.id.rv_list)
            (0 until list.childCount).map { texts(list.getChildAt(it), R.id.tv_name, R.id.tv_pt, R.id.tv_money) }
        }
        waitFor("today's 滴滴出行 orders") { rows() == listOf(listOf("张三", "滴滴出行", "88.00")) }
        // A tab click must move the pager, and setting the pager's page (as a swipe would) must
        // move the tab, so the two stay in step both ways.
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        waitFor("today's 高德打车 orders") { rows() == listOf(listOf("张三", "高德打车", "45.50")) }
        pager.currentItem = 2 // a swipe
        assertEquals(2, tabs.currentTab)
        // The day view for 曹操出行 is empty, so the page shows the empty-state text instead of rows.
        waitFor("no 曹操出行 order today") { describe(page()).contains("暂无数据") }
        click(page(), R.id.iv_y_flow)
        // This month's list holds yesterday's order. On the first of the month, yesterday falls in
        // the previous month, so the list is expected to be empty then.
        val month = if (LocalDate.now().dayOfMonth > 1) listOf(listOf("张三", "曹操出行", "60.00")) else emptyList()
        waitFor("this month's (yesterday's) order") { rows() == month && !ShadowDialog.getLatestDialog().isShowing }
        for (dy in listOf(-100f, 100f)) { // load more (an empty page 2), then refresh
            drag(page().findViewById(R.id.pull_to_layout), dy)
            // Each page request shows the loading dialog at once. After it closes, the rows must
            // be unchanged.
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            waitFor("paged") { !ShadowDialog.getLatestDialog().isShowing }
            assertEquals(month, rows())
        }
    }

    @Test
    fun myFlowShownAgainStartsOverFromPageOne() {
        // The server here starts with AppTestSupport.moreOrders(1), so that loading more on the
        // first platform can add rows past page one's 16, as the page-two wait requires.
        AppTestSupport.startServer(AppTestSupport.moreOrders(1))
        val flow = fromMyTab(R.id.rl_my_flow_manager, MyFlowActivity::class)
        val tabs = flow.findViewById<CommonTabLayout>(R.id.ft_team_tab_tl)
        val pager = flow.findViewById<ViewPager>(R.id.vp_team)
        waitFor("platform tabs") { pager.adapter?.count == 5 }
        val list = (pager.adapter as FragmentPagerAdapter).getItem(0).view!!.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("page one") { list.adapter?.itemCount == 16 }
        list.scrollToPosition(15)
        settle(100)
        drag((pager.adapter as FragmentPagerAdapter).getItem(0).view!!.findViewById(R.id.pull_to_layout), -100f)
        waitFor("page two") { list.adapter!!.itemCount > 16 }
        // Switching to the second tab and back must reload the first platform from page one. The
        // settle and the second check catch a late page-two reply that appends afterwards.
        tabs.getChildAt(1).performClick()
        tabs.getChildAt(0).performClick()
        waitFor("shown again: page one alone") { list.adapter!!.itemCount == 16 }
        settle(300)
        assertEquals(16, list.adapter!!.itemCount)
    }

    @Test
    fun rankingsByTypeWithDateRange() {
        val home = login()
        val my = tab(home, R.id.ly_my)
        val today = LocalDate.now()
        val expected = listOf(
            Triple(R.id.rl_vechile_yj_manager, listOf("业绩排行榜", "金额"), listOf("1", "李四", "57.50")),
            Triple(R.id.rl_vechile_hy_manager, listOf("会员排行榜", "人数"), listOf("1", "孙七", "1")),
            Triple(R.id.rl_vehicle_pt_manager, listOf("平台流水排行榜", "流水"), listOf("1", "高德打车", "96.60")))
        // Each ranking row opens the same screen, which shows its own title, third-column heading
        // and top entry.
        for ((row, titles, top) in expected) {
            click(my, row)
            val ranking = next(home) as RankingVehicleListActivity
            val list = ranking.findViewById<RecyclerView>(R.id.rv_rank_list)
            assertEquals(titles, listOf(text(ranking, R.id.iv_title), text(ranking, R.id.iv_col_3)))
            // For a date written yyyy-MM-dd, substring(0, 8) keeps yyyy-MM- and 01 is appended, so
            // the default range runs from the month's first day to today.
            assertEquals(listOf("${today.toString().substring(0, 8)}01", "$today"), listOf(text(ranking, R.id.tv_start_time), text(ranking, R.id.tv_end_time)))
            waitFor("this month's ranking") { list.adapter != null && !ShadowDialog.getLatestDialog().isShowing }
            val monthList = list.adapter
            click(ranking, R.id.ly_start_time)
            // The month is passed minus one because Android's date picker counts months from 0.
            AppTestSupport.pickDate(today.year, today.monthValue - 1, today.dayOfMonth)
            assertEquals("$today", text(ranking, R.id.tv_start_time))
            // Here the platform ranking keeps its month list, even 300 ms after the date is
            // picked, until 确定 is tapped.
            if (titles[0] == "平台流水排行榜") { // PT waits for 确定
                settle(300)
                assertSame(monthList, list.adapter)
                click(ranking, R.id.tv_sure)
            }
            // A new adapter with rows means the request for the single-day range has been
            // answered.
            waitFor("today's ranking") { list.adapter !== monthList && list.childCount > 0 }
            assertEquals(top, texts(list.getChildAt(0), R.id.tv_number, R.id.tv_name, R.id.tv_money))
            click(ranking, R.id.ly_back)
            assertTrue(ranking.isFinishing)
        }
    }

    @Test
    fun aboutUserAgreementAndRegistrationAgreementPages() {
        // A first start shows the agreement dialog, which must be accepted before registering. The
        // registration agreement uses the same user_deal text as the My tab's user agreement.
        val start = AppTestSupport.firstStart()
        AppTestSupport.dialogClick(R.id.tv_agree)
        click(start, R.id.ly_register)
        val code = next(start)
        click(code, R.id.tv_agreement_details)
        assertWebPage(next(code) as AgreementActivity, "《注册及隐私条款》", "user_deal")

        val home = login()
        val my = tab(home, R.id.ly_my)
        click(my, R.id.rl_gywm)
        assertWebPage(next(home) as AboutAppActivity, "关于我们", "about_us")
        click(my, R.id.rl_yhxy)
        assertWebPage(next(home) as UserAgreementActivity, "用户协议", "user_deal")
    }

    @Test
    fun abnormalAndWithdrawalStateScreensByTheirIntents() {
        val home = login()
        val abnormal = byIntent(home, AbnormalActivity::class)
        // The contact links use config values, so the clicks wait until the config request's
        // loading dialog has closed.
        waitFor("config") { !ShadowDialog.getLatestDialog().isShowing }
        click(abnormal, R.id.ly_lxkf)
        assertStarted(abnormal, Intent.ACTION_VIEW, config("kefu_path"))
        click(abnormal, R.id.ly_dhkf)
        assertStarted(abnormal, Intent.ACTION_DIAL, "tel:" + config("kefu_mobile"))

        val state = byIntent(home, OutOfMoneyStateActivity::class)
        assertEquals("提现状态", text(state, R.id.tv_title))
        // The state screen's message is found anywhere in its view tree, not under a fixed view
        // id.
        assertTrue(describe(state.window.decorView).contains("提现申请已提交，请等待审核"))
        click(state, R.id.ly_title_back)
        assertTrue(state.isFinishing)
    }

    private fun fromMyTab(row: Int, screen: KClass<out Activity>): Activity {
        val home: HomeActivity = login()
        val my = tab(home, R.id.ly_my)
        // The real-name row starts nothing until the status reads 已实名, so the wait comes before
        // the click.
        if (row == R.id.rl_smrzxx) waitFor("real-named") { text(my, R.id.tv_sm) == "已实名" }
        click(my, row)
        return next(home).also { assertEquals(screen.java, it.javaClass) }
    }

    /** Started by its intent, as the manifest declares it. */
    private fun byIntent(from: Activity, screen: KClass<out Activity>): Activity {
        // The intent names only the class, so a non-null resolveActivity shows that the manifest
        // declares the screen.
        val intent = Intent(from, screen.java)
        assertNotNull(from.packageManager.resolveActivity(intent, 0))
        from.startActivity(intent)
        return next(from)
    }

    private fun assertSavesPicture(screen: Activity) {
        // With both permissions granted, saving must succeed. The file is found through the last
        // media-scan broadcast, whose data URI holds its path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        click(screen, R.id.tv_save_pic)
        assertEquals("图片已保存到本地图库", latestToast())
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val saved = File(scan.data!!.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        val card = screen.findViewById<View>(R.id.rl_save_view)
        // The saved bitmap must match the save card's laid-out size, which shows the picture was
        // drawn from that view.
        assertEquals(listOf(card.width, card.height), listOf(saved.width, saved.height))
    }

    private fun assertStarted(from: Activity, action: String, data: String) {
        // nextStartedActivity removes the intent it returns, so each call checks the next start in
        // order.
        val started = shadowOf(from).nextStartedActivity
        assertEquals(listOf(action, data), listOf(started.action, started.dataString))
    }

    private fun assertWebPage(page: Activity, title: String, configKey: String) {
        assertEquals(title, text(page, R.id.tv_title))
        waitFor("$configKey text") { html(page) != null }
        // The WebView must load exactly the config text wrapped by AppUtils.getHtmlData.
        assertEquals(AppUtils.getHtmlData(config(configKey)), html(page))
        click(page, R.id.ly_title_back)
        assertTrue(page.isFinishing)
    }

    /** The centre colour of the view's picture when its corners are cut away (a round picture). */
    private fun roundPicture(view: ImageView): Int? = (view.drawable as? BitmapDrawable)?.bitmap
        ?.takeIf { Color.alpha(it.getPixel(0, 0)) == 0 }?.let { it.getPixel(it.width / 2, it.height / 2) }

    /** The picker stand-in's plain picture is #4A90E2 (give or take the JPEG). */
    private fun isPicked(color: Int?) = color != null && listOf(Color.red(color) - 0x4A, Color.green(color) - 0x90, Color.blue(color) - 0xE2).all { it in -8..8 }

    /**
     * The ARGB pixels go through a luminance source and HybridBinarizer into ZXing's QRCodeReader.
     * It throws if no QR code is found in the bitmap.
     */
    private fun decodeQr(view: ImageView): String {
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** A config text as the stand-in's seed holds it. */
    private fun config(key: String): String =
        Gson().fromJson(File("stubs/server/seed.json").readText(), JsonObject::class.java).getAsJsonObject("config").get(key).asString

    /**
     * This is null until the screen calls loadDataWithBaseURL, which is what the waits on web
     * pages poll for.
     */
    private fun html(screen: Activity): String? =
        shadowOf(screen.findViewById<WebView>(R.id.m_webview)).lastLoadDataWithBaseURL?.data

    /**
     * This gives null when no view holder is bound at that position, for example a row scrolled
     * out of view.
     */
    private fun row(list: RecyclerView, position: Int): View? = list.findViewHolderForAdapterPosition(position)?.itemView

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * The texts are returned in the order of the ids given.
     */
    private fun texts(row: View, vararg ids: Int) = ids.map { text(row, it) }
}
