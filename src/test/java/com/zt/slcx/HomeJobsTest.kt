/*
 * Robolectric tests of the screens reached from Home after a login: home figures, tabs and
 * pictures; the team rows and the fleet and team screens they open; cumulative earnings;
 * withdrawal with its pay password checks; withdrawal history with a date filter; and ranking and
 * search. Each test runs against the seed data of the API server that StandInRule starts, or
 * against an edited copy of it, so figures such as 522.50元 are fixed. homePage and rows block on
 * the main looper until server data is bound. The list tests compare adapter item counts before
 * and after drag gestures to check whether paging appends or replaces rows.
 */
package com.zt.slcx

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.zt.bannerlibrary.ConvenientBanner
import com.zt.slcx.AppTestSupport.click
import com.zt.slcx.AppTestSupport.latestToast
import com.zt.slcx.AppTestSupport.login
import com.zt.slcx.AppTestSupport.next
import com.zt.slcx.AppTestSupport.settle
import com.zt.slcx.AppTestSupport.type
import com.zt.slcx.AppTestSupport.waitFor
import com.zt.slcx.vm.CumulativeMoneyActivity
import com.zt.slcx.vm.HomeActivity
import com.zt.slcx.vm.MyFleetActivity
import com.zt.slcx.vm.MyTeamActivity
import com.zt.slcx.vm.OutMoneyHistoryActivity
import com.zt.slcx.vm.OutOfMoneyActivity
import com.zt.slcx.vm.RankingListActivity
import com.zt.slcx.vm.TeamFindActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Takes the single visible fragment's view and waits for the seed's cumulative figure; tests
     * blank that field first so that this waits for a fresh load.
     */
    private fun homePage(home: HomeActivity): View {
        val page = home.supportFragmentManager.fragments.single { it.isVisible }.view!!
        waitFor("home figures") { page.findViewById<TextView>(R.id.tv_ljyj).text == "522.50元" }
        return page
    }

    /**
     * Waits until at least one row is laid out and returns the laid-out children, which may be
     * fewer than the adapter's items.
     */
    private fun rows(list: RecyclerView): List<View> {
        waitFor("rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun homeTabFiguresPicturesRefreshAndTabs() {
        val home = login()
        val page = homePage(home)
        assertEquals("322.50元", text(page, R.id.tv_ktxyj))
        val team = rows(page.findViewById(R.id.rv_td))
        // Each team row shows a count and two amounts taken from the seed; these counts come back
        // as friend_count in teamRowsOpenFleetAndTeamScreens.
        assertEquals(listOf("3", "133.60", "189.70"), listOf(text(team[0], R.id.tv_count), text(team[0], R.id.tv_r_count), text(team[0], R.id.tv_y_count)))
        assertEquals(listOf("4", "131.70", "168.20"), listOf(text(team[1], R.id.tv_count), text(team[1], R.id.tv_r_count), text(team[1], R.id.tv_y_count)))
        waitFor("top picture") { page.findViewById<ImageView>(R.id.iv_home_top_pic).drawable != null }

        // Tapping a recommended platform row opens its URL with ACTION_VIEW.
        rows(page.findViewById(R.id.rv_tjpt))[0].performClick()
        val platform = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, platform.action)
        assertEquals("http://www.example.com/terrace/didi", platform.dataString)
        val banner = page.findViewById<ConvenientBanner>(R.id.home_banner).viewPager
        // Every banner page is tapped; the results are compared as a set because the ViewPager's
        // child order need not match the banner order.
        val opened = (0 until banner.childCount).map { banner.getChildAt(it).performClick(); shadowOf(home).nextStartedActivity.dataString }
        assertEquals(setOf("http://www.example.com/activity", "http://www.example.com/promo"), opened.toSet())

        // Blanking the figure lets homePage notice the reload; a 300 dp downward drag is the
        // pull-to-refresh gesture.
        page.findViewById<TextView>(R.id.tv_ljyj).text = ""
        AppTestSupport.drag(page.findViewById(R.id.pull_to_layout), 300f)
        homePage(home)

        val notices = AppTestSupport.tab(home, R.id.ly_ls)
        assertNotNull(notices.findViewById(R.id.rv_notice))
        assertEquals(Color.parseColor("#FF15D164"), home.findViewById<TextView>(R.id.tv_ls).currentTextColor)
        assertEquals(R.mipmap.icon_gg_s, shadowOf(home.findViewById<ImageView>(R.id.iv_ls).drawable).createdFromResId)
        assertEquals(R.mipmap.icon_home_n, shadowOf(home.findViewById<ImageView>(R.id.iv_home).drawable).createdFromResId)
        page.findViewById<TextView>(R.id.tv_ljyj).text = ""
        // Returning to the home tab must give the same view instance, and the field blanked just
        // before shows that the figures reload on the way back.
        assertTrue(AppTestSupport.tab(home, R.id.ly_home) === page)
        homePage(home)

        // A second HomeActivity is scrolled to the bottom and dragged up to load more, then
        // destroyed straight away.
        val left = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val pull = homePage(left.get()).findViewById<android.view.ViewGroup>(R.id.pull_to_layout)
        pull.getChildAt(0).scrollTo(0, 100_000)
        AppTestSupport.drag(pull, -300f)
        left.pause().stop().destroy()
        settle(2200) // the load-more spinner's close comes after the screen is gone
    }

    @Test
    fun teamListShownAgainStartsOverFromPageOne() {
        // moreOrders(2) adds 20 of today's orders for user 2, so a second page exists.
        AppTestSupport.startServer(AppTestSupport.moreOrders(2))
        val home = login()
        rows(homePage(home).findViewById(R.id.rv_td))[0].findViewById<View>(R.id.ly_y_item).performClick()
        val team = next(home) as MyTeamActivity
        val pager = team.findViewById<android.support.v4.view.ViewPager>(R.id.vp_team)
        val month = team.supportFragmentManager.fragments.filter { it.userVisibleHint && it.view != null }.single().view!!
        val orders = month.findViewById<RecyclerView>(R.id.rv_list)
        // The first page binds 16 orders; scrolling to the last one lets the upward drag start a
        // load more.
        waitFor("page one") { orders.adapter?.itemCount == 16 }
        orders.scrollToPosition(15)
        settle(100)
        AppTestSupport.drag(month.findViewById(R.id.pull_to_layout), -300f)
        waitFor("page two") { orders.adapter!!.itemCount > 16 }
        // Switching the pager away and back must reload from page one and drop the appended rows.
        pager.currentItem = 0
        pager.currentItem = 1
        waitFor("shown again: page one alone") { orders.adapter!!.itemCount == 16 }
        // The extra wait would catch a late page-two reply appending rows again after the reset.
        settle(300)
        assertEquals(16, orders.adapter!!.itemCount)
    }

    @Test
    fun rankingWithNoPlatformsLoadsNothing() {
        // JsonObject.add replaces the seed's platforms with an empty array.
        AppTestSupport.startServer { it.add("platforms", com.google.gson.JsonArray()) }
        login()
        val ranking = Robolectric.buildActivity(RankingListActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        settle(500)
        assertEquals(0, ranking.findViewById<RecyclerView>(R.id.rv_pt).childCount)
    }

    @Test
    fun teamRowsOpenFleetAndTeamScreens() {
        val home = login()
        val team = rows(homePage(home).findViewById(R.id.rv_td))
        // Tap areas paired with team rows: ly_item on rows 0 and 1, then ly_r_item and ly_y_item
        // on row 0, then on row 1.
        val opens = listOf(R.id.ly_item to 0, R.id.ly_item to 1, R.id.ly_r_item to 0, R.id.ly_y_item to 0, R.id.ly_r_item to 1, R.id.ly_y_item to 1)
            .map { (area, row) ->
                team[row].findViewById<View>(area).performClick()
                shadowOf(home).nextStartedActivity
            }
        assertEquals(listOf(MyFleetActivity::class.java.name, MyFleetActivity::class.java.name) + List(4) { MyTeamActivity::class.java.name },
            opens.map { it.component!!.className })
        // Fleet screens get type 1 from row 0 and type 2 from row 1.
        assertEquals(listOf("1", "2"), opens.take(2).map { it.getStringExtra("type") })
        assertEquals("二级车队", opens[1].getStringExtra("title"))
        assertEquals(listOf("1", "2", "3", "4"), opens.drop(2).map { it.getStringExtra("activity_type") })
        // friend_count repeats each row's tv_count: 3 for row 0 and 4 for row 1.
        assertEquals(listOf("3", "3", "4", "4"), opens.drop(2).map { it.getStringExtra("friend_count") })
    }

    @Test
    fun cumulativeEarningsList() {
        val home = login()
        click(homePage(home), R.id.ly_ljje)
        val earnings = next(home) as CumulativeMoneyActivity
        // The earnings screen shows the same 522.50元 as the home figure.
        assertEquals("522.50元", text(earnings.window.decorView, R.id.tv_money))
        val list = earnings.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("commissions") { list.adapter?.itemCount == 6 }
        val first = rows(list)[0]
        assertTrue(text(first, R.id.tv_dj) in listOf("一级", "二级", "三级", "四级"))
        AppTestSupport.drag(earnings.findViewById(R.id.pull_to_layout), -300f)
        settle(300)
        // A load more that returns nothing keeps 6 rows, and the refresh below replaces rows
        // instead of appending, so the count stays 6 again.
        assertEquals("the second page appends nothing", 6, list.adapter!!.itemCount)
        AppTestSupport.drag(earnings.findViewById(R.id.pull_to_layout), 300f)
        settle(300)
        assertEquals(6, list.adapter!!.itemCount)
    }

    @Test
    fun withdrawChecksPasswordThenHistoryAndBalance() {
        val home = login()
        click(homePage(home), R.id.ly_tx)
        val withdraw = next(home) as OutOfMoneyActivity
        assertEquals("322.50元", text(withdraw.window.decorView, R.id.tv_money))
        // The Alipay name field is filled in from the user data request.
        waitFor("Alipay name from userData") { withdraw.findViewById<EditText>(R.id.et_zfb_name).text.toString() == "张三" }
        click(withdraw, R.id.tv_tx)
        assertEquals("请输入提现金额", latestToast())
        // The same tap that was refused for an empty amount also opens the set flow, because no
        // pay password exists yet.
        waitFor("no pay password: the set flow opens") { shadowOf(withdraw).peekNextStartedActivity() != null }
        AppTestSupport.setPayPassword(withdraw, "135790")

        type(withdraw, R.id.et_out_money, "0")
        click(withdraw, R.id.tv_tx)
        assertEquals("提现金额必须大于0", latestToast())
        // The all-out button copies the available balance text, unit included, into the amount
        // field.
        click(withdraw, R.id.tv_all_out)
        assertEquals("322.50元", withdraw.findViewById<EditText>(R.id.et_out_money).text.toString())
        click(withdraw, R.id.tv_tx)
        assertEquals("请输入支付宝账号", latestToast())
        type(withdraw, R.id.et_zfb, "zhangsan@example.com")
        submit(withdraw, "000000")
        waitFor("wrong pay password") { latestToast() == "提现密码错误" }
        // 400 is more than the 322.50 available.
        type(withdraw, R.id.et_out_money, "400")
        submit(withdraw, "135790")
        waitFor("too large") { latestToast()!!.startsWith("提现金额超过可提现余额") }
        // 100 leaves 322.50 − 100 = 222.50, which the home page is checked for later.
        type(withdraw, R.id.et_out_money, "100")
        submit(withdraw, "135790")
        waitFor("submitted") { withdraw.isFinishing }

        click(withdraw, R.id.tv_txjl)
        val rule = next(withdraw)
        // The rule screen's WebView is filled through loadDataWithBaseURL, so the shadow records
        // the data it was given.
        waitFor("rule") { shadowOf(rule.findViewById<WebView>(R.id.m_webview)).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(rule.findViewById<WebView>(R.id.m_webview)).lastLoadDataWithBaseURL.data.contains("1-3个工作日"))
        click(withdraw, R.id.tv_kf)
        assertEquals("com.zt.slcx.vm.MyCustomerServiceActivity", shadowOf(withdraw).nextStartedActivity.component!!.className)

        // Leaving the home tab and coming back reloads its figures with the new balance.
        AppTestSupport.tab(home, R.id.ly_my)
        val page = AppTestSupport.tab(home, R.id.ly_home)
        waitFor("balance dropped") { text(page, R.id.tv_ktxyj) == "222.50元" }
        click(page, R.id.ly_txjl)
        val history = next(home) as OutMoneyHistoryActivity
        val first = rows(history.findViewById(R.id.rv_out_money_history))[0]
        // The newest withdrawal, the one just made, is listed first with its amount, account and
        // state.
        assertEquals(listOf("100.00", "zhangsan@example.com", "审核中"), listOf(text(first, R.id.tv_out_money), text(first, R.id.tv_email), text(first, R.id.tv_state)))
    }

    /**
     * Tapping withdraw opens an AlertDialog whose custom view is the password EditText; the
     * positive button sends it.
     */
    private fun submit(withdraw: OutOfMoneyActivity, password: String) {
        click(withdraw, R.id.tv_tx)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(password)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun withdrawalHistoryPagesAndFiltersByDate() {
        val home = login()
        click(homePage(home), R.id.ly_txjl)
        val history = next(home) as OutMoneyHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.rv_out_money_history)
        // The seed holds two withdrawals, 200.00 then 100.00, and page two adds none.
        assertEquals(listOf("200.00", "100.00"), rows(list).map { text(it, R.id.tv_out_money) })
        AppTestSupport.drag(history.findViewById(R.id.pull_to_layout), -300f)
        settle(300)
        assertEquals("page two has nothing more", 2, list.adapter!!.itemCount)

        // A start date 25 days back; the filter then keeps one of the two seed withdrawals.
        val since = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -25) }
        click(history, R.id.ly_start_time)
        AppTestSupport.pickDate(since.get(Calendar.YEAR), since.get(Calendar.MONTH), since.get(Calendar.DAY_OF_MONTH))
        // %tF formats the Calendar as yyyy-MM-dd, the form the start label must show.
        assertEquals(String.format("%tF", since), text(history.window.decorView, R.id.tv_start_time))
        click(history, R.id.tv_sure)
        waitFor("filtered") { list.adapter!!.itemCount == 1 }
        click(history, R.id.tv_title_right)
        assertEquals("com.zt.slcx.vm.MyCustomerServiceActivity", shadowOf(history).nextStartedActivity.component!!.className)
    }

    @Test
    fun myFleetAsksToCallAndListsAndDials() {
        val home = login()
        rows(homePage(home).findViewById(R.id.rv_td))[0].findViewById<View>(R.id.ly_item).performClick()
        val fleet = next(home)
        // The fleet screen asks for CALL_PHONE when it opens; the request is never answered and
        // the list must load anyway.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(fleet).lastRequestedPermission.requestedPermissions.single())
        assertFalse("the list loads without the permission", fleet.isFinishing)
        assertEquals("我的车队", text(fleet.window.decorView, R.id.tv_title))
        val members = rows(fleet.findViewById(R.id.rv_fleet_item))
        // Names are sorted before comparing, so row order does not matter.
        assertEquals(listOf("李四", "王五", "赵六").sorted(), members.map { text(it, R.id.tv_fleet_er_name) }.sorted())
        members[0].findViewById<View>(R.id.tv_fleet_name).performClick()
        val dial = shadowOf(fleet).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent uses the text of the tapped tv_fleet_name inside a tel: URI.
        assertEquals("tel:" + text(members[0], R.id.tv_fleet_name), dial.dataString)
        // A member with a nonzero count has a sub-fleet, and tapping that row opens it with type
        // 2.
        val leader = members.first { text(it, R.id.iv_fleet_count) != "0" }
        leader.findViewById<View>(R.id.iv_item_layout).performClick()
        val subFleet = next(fleet)
        assertEquals("2", subFleet.intent.getStringExtra("type"))
        assertTrue(rows(subFleet.findViewById(R.id.rv_fleet_item)).isNotEmpty())
    }

    @Test
    fun myTeamTabsRankingAndSearch() {
        val home = login()
        rows(homePage(home).findViewById(R.id.rv_td))[0].findViewById<View>(R.id.ly_y_item).performClick()
        val team = next(home) as MyTeamActivity
        assertEquals("小队长(3)", text(team.window.decorView, R.id.tv_title))
        val pager = team.findViewById<android.support.v4.view.ViewPager>(R.id.vp_team)
        val tabs = team.findViewById<CommonTabLayout>(R.id.ft_team_tab_tl)
        assertEquals(1, pager.currentItem)
        tabs.getChildAt(0).performClick()
        assertEquals(0, pager.currentItem)
        click(team, R.id.iv_more)
        // After tab 0 was tapped, the search screen is requested with activity_type 1.
        assertEquals("a tapped tab sets the search type", 1, shadowOf(team).nextStartedActivity.getIntExtra("activity_type", 0))
        pager.currentItem = 1
        assertEquals(1, tabs.currentTab)
        val month = team.supportFragmentManager.fragments.filter { it.userVisibleHint && it.view != null }.single().view!!
        val orders = month.findViewById<RecyclerView>(R.id.rv_list)
        // rows waits for binding, but the count kept is the adapter's total, not the number of
        // laid-out rows.
        val count = rows(orders).size.let { orders.adapter!!.itemCount }
        AppTestSupport.drag(month.findViewById(R.id.pull_to_layout), -300f)
        settle(300)
        // With no extra seed orders the next page is empty, so the count must stay the same rather
        // than grow by a repeated first page.
        assertEquals("the next page appends, it does not repeat the first", count, orders.adapter!!.itemCount)

        click(month, R.id.ib_bd)
        val ranking = next(team) as RankingListActivity
        val strip = ranking.findViewById<RecyclerView>(R.id.rv_pt)
        val platforms = rows(strip)
        val list = ranking.findViewById<RecyclerView>(R.id.rv_rank_list)
        waitFor("first platform's ranking") { list.adapter != null }
        val firstAdapter = list.adapter
        platforms[1].findViewById<View>(R.id.tv_pt_name).performClick()
        // A new adapter instance shows that the ranking reloaded for the second platform.
        waitFor("reloaded") { list.adapter !== firstAdapter }
        click(ranking, R.id.ly_choose_data)
        AppTestSupport.pickDate(2026, 0, 5)
        // Calendar months start at 0, so month 0 shows as 01 in the year-month label.
        assertEquals("2026-01", text(ranking.window.decorView, R.id.tv_date))

        click(team, R.id.iv_more)
        val find = next(team) as TeamFindActivity
        val results = find.findViewById<RecyclerView>(R.id.rv_list)
        waitFor("all") { results.adapter != null }
        // Searching with an empty keyword is refused with a toast.
        find.findViewById<EditText>(R.id.et_key_words).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入内容", latestToast())
        type(find, R.id.et_key_words, "李四")
        find.findViewById<EditText>(R.id.et_key_words).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("李四's orders") { results.adapter!!.itemCount > 0 && rows(results).all { text(it, R.id.tv_name) == "李四" } }
        val today = Calendar.getInstance()
        // Both ends of the date range are set to today.
        for (end in listOf(R.id.ly_start_time, R.id.ly_end_time)) {
            click(find, end)
            AppTestSupport.pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        }
        val searched = results.adapter
        click(find, R.id.tv_sure)
        // Confirming must bind a new adapter, and every row's time must start with today's
        // yyyy-MM-dd.
        waitFor("李四's orders today") { results.adapter !== searched && rows(results).all { text(it, R.id.tv_time).startsWith(String.format("%tF", today)) } }
    }
}
